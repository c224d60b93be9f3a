package com.application.xeropan.chat.presenter;

import com.application.xeropan.chat.model.ChatMessageDTO;

/**
 * The chat screen as its parts see it.
 */
public interface ChatPresenter {

    /**
     * Posted when the bot's lines still being typed are to be shown written at once.
     */
    class FinishPendingMessages {
    }

    /**
     * Shows the user's message and sends it to the bot.
     */
    void addNewMessage(ChatMessageDTO chatMessage);
}
