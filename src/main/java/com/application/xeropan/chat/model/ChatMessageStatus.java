package com.application.xeropan.chat.model;

/**
 * The delivery state of a chat message.
 */
public enum ChatMessageStatus {
    /**
     * Gson reads any other status value from the server as null.
     */
    UNSENT
}
