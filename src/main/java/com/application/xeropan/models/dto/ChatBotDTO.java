package com.application.xeropan.models.dto;

import com.application.xeropan.chat.model.ChatBotEmotion;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The chat bot of a chat lesson: its name, the endpoint it answers on, its goals, its emotion
 * pictures and its voice (language code, voice and pitch).
 */
public class ChatBotDTO implements Serializable {

    /**
     * ChatBotEmotion and ChatBotVoice must be Serializable too, or writing a non-null one fails.
     */
    private static final long serialVersionUID = 1L;

    private String partner;
    private String endpoint;
    /**
     * Null when the payload has no goals key.
     */
    private List<ChatBotGoalDTO> goals;
    private ChatBotEmotion emotions;
    private ChatBotVoice voice;
    @SerializedName("lang_code")
    private String langCode;
    /**
     * 0.0 when the payload omits pitch.
     */
    private float pitch;

    public String getPartner() {
        return partner;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public List<ChatBotGoalDTO> getGoals() {
        return goals;
    }

    public ChatBotEmotion getEmotions() {
        return emotions;
    }

    public ChatBotVoice getVoice() {
        return voice;
    }

    /**
     * May be null; callers fall back to "en-US".
     */
    public String getLangCode() {
        return langCode;
    }

    public float getPitch() {
        return pitch;
    }
}
