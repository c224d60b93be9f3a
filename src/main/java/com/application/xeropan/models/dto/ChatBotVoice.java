package com.application.xeropan.models.dto;

import com.google.gson.v.c_2;

/**
 * Serialized values do not follow declaration order: FEMALE_2 maps to "4" and ANDROID_MALE_1 to
 * "3", so reordering constants must keep the annotations with them.
 */
public enum ChatBotVoice {

    @c_2(value = "0")
    MALE_1("Standard-B"),
    @c_2(value = "1")
    MALE_2("Standard-D"),
    @c_2(value = "2")
    FEMALE_1("Standard-A"),
    @c_2(value = "4")
    FEMALE_2("Standard-C"),
    @c_2(value = "3")
    ANDROID_MALE_1("System-Default-Male"),
    @c_2(value = "5")
    ANDROID_FEMALE_1("System-Default-Female"),
    /**
     * Has no serialized value, so it is never produced from JSON and only exists when set in code.
     */
    FEMALE_EN_US_1("Standard-E");


    protected String voice;

    ChatBotVoice(String voice) {
        this.voice = voice;
    }

    public String getVoice() {
        return voice;
    }

    /**
     * Only the two System-Default entries count as system voices; a new one must be added here
     * too.
     */
    public boolean isSystemVoice(){
        return this == ANDROID_FEMALE_1 || this == ANDROID_MALE_1;
    }

    /**
     * Returns the voice name rather than the constant name, so name() is needed to get MALE_1 and
     * similar.
     */
    @Override
    public String toString() {
        return voice;
    }
}
