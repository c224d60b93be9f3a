package com.application.xeropan.models.dto;

/**
 * The list of products the shop offers.
 */
public class ProductListDTO extends DTO {
}
