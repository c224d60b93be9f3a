package com.application.xeropan.models.dto;

/**
 * Answer to following a user.
 */
public class FollowDTO extends DTO {
}
