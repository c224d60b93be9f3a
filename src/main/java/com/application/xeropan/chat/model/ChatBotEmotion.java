/*
 * Holds one URL string per chat-bot emotion, filled from JSON by field name, with very_angry
 * mapped through its serialized name, and lets callers look one up by the same key string.
 */
package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

public class ChatBotEmotion extends DTO {

    protected String angry;
    protected String happy;
    protected String laugh;
    protected String sad;
    protected String surprised;
    /**
     * The snake_case JSON key is also the key getEmotionUrl accepts, so both spellings must change
     * together.
     */
    @SerializedName("very_angry")
    protected String veryAngry;

    public String getAngry() {
        return angry;
    }

    /**
     * Returns the field for a known key, which may itself be null if the JSON lacked it; an
     * unknown key such as "joy" gives an empty string, and a null key throws NullPointerException
     * from the string switch.
     */
    public String getEmotionUrl(String emotion) {
        switch (emotion) {
            case "angry":
                return angry;
            case "sad":
                return sad;
            case "happy":
                return happy;
            case "laugh":
                return laugh;
            case "surprised":
                return surprised;
            case "very_angry":
                return veryAngry;
        }
        return "";
    }

    public String getHappy() {
        return happy;
    }

    public String getLaugh() {
        return laugh;
    }

    public String getSad() {
        return sad;
    }

    public String getSurprised() {
        return surprised;
    }

    public String getVeryAngry() {
        return veryAngry;
    }

    public void setAngry(String angry) {
        this.angry = angry;
    }

    public void setHappy(String happy) {
        this.happy = happy;
    }

    public void setLaugh(String laugh) {
        this.laugh = laugh;
    }

    public void setSad(String sad) {
        this.sad = sad;
    }

    public void setSurprised(String surprised) {
        this.surprised = surprised;
    }

    public void setVeryAngry(String veryAngry) {
        this.veryAngry = veryAngry;
    }
}
