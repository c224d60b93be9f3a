/*
 * Checks how ChatBotVoice constants map to and from their JSON server values through Gson, and
 * what each constant reports about its voice name.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class ChatBotVoiceTest {

    private final Gson gson = new Gson();

    @Test
    public void theServerValuesDoNotFollowTheDeclarationOrder() {
        // The server values are listed in declaration order: the fourth constant is written as "4"
        // and the fifth as "3", so the mapping cannot be the ordinal.
        String[] values = {"0", "1", "2", "4", "3", "5"};
        for (int i = 0; i < values.length; i++) {
            ChatBotVoice voice = ChatBotVoice.values()[i];
            assertEquals(voice.name(), "\"" + values[i] + "\"", gson.toJson(voice));
            assertEquals(voice, gson.fromJson("\"" + values[i] + "\"", ChatBotVoice.class));
        }
    }

    @Test
    public void printsTheVoiceNameAndKnowsTheTwoSystemVoices() {
        assertEquals("Standard-C", ChatBotVoice.FEMALE_2.toString());
        for (ChatBotVoice voice : ChatBotVoice.values()) {
            // A constant counts as a system voice exactly when its voice name starts with
            // "System-".
            assertEquals(voice.name(), voice.getVoice().startsWith("System-"), voice.isSystemVoice());
        }
    }
}
