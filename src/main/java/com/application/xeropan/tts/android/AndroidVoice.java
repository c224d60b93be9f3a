/*
 * Immutable voice settings for the Android engine, made through Builder. Any value left unset
 * keeps the builder's default.
 */
package com.application.xeropan.tts.android;

import java.util.Locale;

/**
 * The voice settings of the Android text-to-speech engine: language, pitch and speaking rate.
 */
public class AndroidVoice {

    private final Locale language;
    private final float pitch;
    private final float speakingRate;

    private AndroidVoice(Builder builder) {
        language = builder.language;
        pitch = builder.pitch;
        speakingRate = builder.speakingRate;
    }

    public Locale getLanguage() {
        return language;
    }

    public float getPitch() {
        return pitch;
    }

    public float getSpeakingRate() {
        return speakingRate;
    }

    public static class Builder {
        /**
         * Defaults are English with pitch and rate of 1, the platform's normal values. AndroidTTS
         * passes them straight to setLanguage, setPitch and setSpeechRate.
         */
        private Locale language = Locale.ENGLISH;
        private float pitch = 1f;
        private float speakingRate = 1f;

        public Builder addLanguage(Locale language) {
            this.language = language;
            return this;
        }

        public Builder addPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder addSpeakingRate(float speakingRate) {
            this.speakingRate = speakingRate;
            return this;
        }

        public AndroidVoice build() {
            return new AndroidVoice(this);
        }
    }
}
