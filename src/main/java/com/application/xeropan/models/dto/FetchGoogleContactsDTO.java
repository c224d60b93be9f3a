package com.application.xeropan.models.dto;

/**
 * Answer to fetching the user's Google contacts.
 */
public class FetchGoogleContactsDTO extends DTO {
}
