package com.application.xeropan.chat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A bubble of the chat as the list shows it. A bot reply is one item whose grouped messages are
 * its lines; each line is "typed" for its bot writing speed while it is pending.
 */
public class ChatMessage {

    /**
     * An empty group marks a user message in the list; a bot reply has its lines here.
     */
    protected List<ChatMessage> groupedMessages = new ArrayList<>();
    /**
     * True while the line is still to be typed; cleared once it is written.
     */
    protected boolean pendingMessage;
    /**
     * Set when the whole reply has played, so a rebind shows every line at once.
     */
    protected boolean pendingFinished;
    protected boolean pictureMessage;
    /**
     * How long the line is typed, in ms.
     */
    protected int botWritingSpeed;

    /**
     * Puts the message first in the group, so index 0 is always the line added last.
     */
    public void addNewMessage(ChatMessage message) {
        // Inserting at 0 shifts the others; the adapter plays lines in index order, so the line
        // added last plays first.
        groupedMessages.add(0, message);
    }

    public int getBotWritingSpeed() {
        return botWritingSpeed;
    }

    public List<ChatMessage> getGroupedMessages() {
        return groupedMessages;
    }

    public boolean isPendingFinished() {
        return pendingFinished;
    }

    public void setBotWritingSpeed(int botWritingSpeed) {
        this.botWritingSpeed = botWritingSpeed;
    }

    public void setPendingFinished(boolean pendingFinished) {
        this.pendingFinished = pendingFinished;
    }

    public void setPendingMessage(boolean pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    public void setPictureMessage(boolean pictureMessage) {
        this.pictureMessage = pictureMessage;
    }

    public boolean isPendingMessage() {
        return pendingMessage;
    }

    public boolean isPictureMessage() {
        return pictureMessage;
    }
}
