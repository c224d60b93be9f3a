package com.application.xeropan.chat.model;

/**
 * The speaking speeds of the chat bot, in the order the speed popup lists them. The speak rate
 * gives a speaking rate of (25 + rate) / 100, so NORMAL speaks at 1.0.
 */
public enum ChatBotSpeed {
    /**
     * SLOW speaks at (25 + 50) / 100 = 0.75 and FAST at 1.25. The popup follows this order.
     */
    SLOW(50),
    NORMAL(75),
    FAST(100);

    private final int speakRate;

    ChatBotSpeed(int speakRate) {
        this.speakRate = speakRate;
    }

    public int getSpeakRate() {
        return speakRate;
    }
}
