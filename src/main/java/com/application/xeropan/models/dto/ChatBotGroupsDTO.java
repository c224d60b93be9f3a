package com.application.xeropan.models.dto;

/**
 * A group of chat bots, as the chat bot list calls return it.
 */
public class ChatBotGroupsDTO extends DTO {
}
