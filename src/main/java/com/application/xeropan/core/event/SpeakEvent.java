package com.application.xeropan.core.event;

/**
 * Asks the chat to speak the text, when voice is on.
 */
public class SpeakEvent {

    private String text;

    /**
     * The event holds no voice flag, so the receiver checks voice itself.
     */
    public SpeakEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
