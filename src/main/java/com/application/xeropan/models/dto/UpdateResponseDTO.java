package com.application.xeropan.models.dto;

/**
 * Answer to the check for a newer app version.
 */
public class UpdateResponseDTO extends DTO {
}
