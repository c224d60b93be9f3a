/*
 * Adds two lines to a reply and checks that getGroupedMessages lists them newest first.
 */
package com.application.xeropan.chat.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class ChatMessageTest {

    @Test
    public void theLineAddedLastComesFirst() {
        ChatMessage reply = new ChatMessage();
        ChatMessage first = new ChatMessage();
        ChatMessage second = new ChatMessage();

        reply.addNewMessage(first);
        reply.addNewMessage(second);

        // List equality compares element by element, so exactly these two are held, in this order.
        assertEquals(Arrays.asList(second, first), reply.getGroupedMessages());
    }
}
