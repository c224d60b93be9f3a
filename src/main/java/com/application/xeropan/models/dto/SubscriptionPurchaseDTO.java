package com.application.xeropan.models.dto;

/**
 * A verified subscription purchase.
 */
public class SubscriptionPurchaseDTO extends DTO {
}
