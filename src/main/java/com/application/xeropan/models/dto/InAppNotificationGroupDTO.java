package com.application.xeropan.models.dto;

/**
 * One section of the in-app notification list.
 */
public class InAppNotificationGroupDTO extends DTO {
}
