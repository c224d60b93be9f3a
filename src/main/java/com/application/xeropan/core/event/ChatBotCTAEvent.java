package com.application.xeropan.core.event;

/**
 * Posted when a call-to-action button of the chat's closing message is clicked.
 */
public class ChatBotCTAEvent {

    /**
     * The buttons of the closing message: start the chat again, go on chatting, or finish and
     * evaluate the lesson.
     */
    public enum CTA {
        RETRY,
        CONTINUE,
        FINISH
    }

    private CTA cta;

    /**
     * The button is set only here and is never checked for null.
     */
    public ChatBotCTAEvent(CTA cta) {
        this.cta = cta;
    }

    public CTA getCta() {
        return cta;
    }
}
