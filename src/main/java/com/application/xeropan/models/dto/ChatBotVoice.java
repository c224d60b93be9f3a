/*
 * Maps the numeric string codes used in JSON to voice names through Gson, and tells device voices
 * apart from the named standard voices.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public enum ChatBotVoice {

    /**
     * The codes do not follow declaration order: "3" is ANDROID_MALE_1 and "4" is FEMALE_2.
     * FEMALE_EN_US_1 has no code, so Gson matches it only by its constant name.
     */
    @SerializedName(value = "0")
    MALE_1("Standard-B"),
    @SerializedName(value = "1")
    MALE_2("Standard-D"),
    @SerializedName(value = "2")
    FEMALE_1("Standard-A"),
    @SerializedName(value = "4")
    FEMALE_2("Standard-C"),
    @SerializedName(value = "3")
    ANDROID_MALE_1("System-Default-Male"),
    @SerializedName(value = "5")
    ANDROID_FEMALE_1("System-Default-Female"),
    FEMALE_EN_US_1("Standard-E");


    protected String voice;

    ChatBotVoice(String voice) {
        this.voice = voice;
    }

    public String getVoice() {
        return voice;
    }

    public boolean isSystemVoice(){
        return this == ANDROID_FEMALE_1 || this == ANDROID_MALE_1;
    }

    /**
     * Returns the voice name, so string concatenation and logging show "Standard-B" rather than
     * MALE_1.
     */
    @Override
    public String toString() {
        return voice;
    }
}
