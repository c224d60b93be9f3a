package com.application.xeropan.models.dto;

/**
 * A friend or classmate listed with a lesson's results.
 */
public class FriendDTO extends DTO {
}
