/*
 * Builds a ChatBotEmotion with Gson from snake_case keys and looks up its image URLs by those JSON
 * names.
 */
package com.application.xeropan.chat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class ChatBotEmotionTest {

    @Test
    public void looksUpTheUrlByTheJsonName() {
        ChatBotEmotion emotion = new Gson().fromJson("{\"happy\":\"h.png\",\"very_angry\":\"va.png\"}", ChatBotEmotion.class);

        assertEquals("h.png", emotion.getEmotionUrl("happy"));
        assertEquals("va.png", emotion.getEmotionUrl("very_angry"));
        // A camelCase name gives an empty string, while a name absent from the JSON gives null.
        assertEquals("", emotion.getEmotionUrl("veryAngry"));
        assertNull(emotion.getEmotionUrl("sad"));
    }
}
