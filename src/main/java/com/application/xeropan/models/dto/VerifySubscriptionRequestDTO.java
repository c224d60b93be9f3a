package com.application.xeropan.models.dto;

/**
 * Request body that asks the server to verify a subscription purchase.
 */
public class VerifySubscriptionRequestDTO extends DTO {
}
