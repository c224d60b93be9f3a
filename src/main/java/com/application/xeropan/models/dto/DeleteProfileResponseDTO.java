package com.application.xeropan.models.dto;

/**
 * Answer to the deletion of the user's profile.
 */
public class DeleteProfileResponseDTO extends DTO {
}
