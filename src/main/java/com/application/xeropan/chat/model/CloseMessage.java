package com.application.xeropan.chat.model;

/**
 * Marks the closing message of a chat and tells which of its buttons are offered: start the chat
 * again, finish the lesson, or go on chatting.
 */
public class CloseMessage {

    private boolean retry;
    private boolean finish;
    private boolean canContinue;

    /**
     * The three flags are independent; nothing here stops all three, or none, from being set, so
     * each button's check stands alone.
     */
    public CloseMessage(boolean retry, boolean finish, boolean canContinue) {
        this.retry = retry;
        this.finish = finish;
        this.canContinue = canContinue;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isCanContinue() {
        return canContinue;
    }
}
