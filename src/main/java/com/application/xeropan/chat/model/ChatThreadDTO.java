/*
 * Carries one chat thread as the user, the bot partner's user, the bot and its messages, all set
 * once by the constructor; only the two users are read back through getters.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.UserDTO;

import java.util.List;

/**
 * A chat between the user ("me") and the bot partner, with its messages.
 */
public class ChatThreadDTO {

    private UserDTO me;
    private UserDTO partner;
    private ChatBotDTO chatBot;
    private List<ChatMessage> messages;

    public ChatThreadDTO(UserDTO me, UserDTO partner, ChatBotDTO chatBot, List<ChatMessage> messages) {
        this.me = me;
        this.partner = partner;
        this.chatBot = chatBot;
        this.messages = messages;
    }

    public UserDTO getMe() {
        return me;
    }

    public UserDTO getPartner() {
        return partner;
    }
}
