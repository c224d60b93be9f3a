package com.application.xeropan.core.event;

/**
 * Posted when a bot line of the chat was written out; lastMessage is true for the last line of a
 * reply.
 */
public class NewChatBotMessageEvent {

    private boolean lastMessage;

    /**
     * The event is posted for each line, and only a reply's last line passes true.
     */
    public NewChatBotMessageEvent(boolean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isLastMessage() {
        return lastMessage;
    }
}
