package com.application.xeropan.classroom.net;

/**
 * The classroom chat server's answer to an unseen-messages query.
 */
public class UnseenMessagesWrapper {

    /**
     * How many messages of the chat room the user has not seen.
     */
    private int total;

    /**
     * 0 when the answer has no total field.
     */
    public int getTotal() {
        return total;
    }
}
