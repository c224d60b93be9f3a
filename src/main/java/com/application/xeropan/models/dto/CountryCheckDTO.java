package com.application.xeropan.models.dto;

/**
 * Answer to the check of the user's country.
 */
public class CountryCheckDTO extends DTO {
}
