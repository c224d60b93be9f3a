package com.application.xeropan.models.dto;

/**
 * The user's friends after a friend was removed.
 */
public class ProfileFriendsDTO extends DTO {
}
