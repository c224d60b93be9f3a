package com.application.xeropan.models.dto;

/**
 * Price information of a paid expression category.
 */
public class PricingDTO extends DTO {
}
