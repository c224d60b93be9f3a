/*
 * Immutable audio settings for a synthesize request, made through Builder. GCPTTS copies each
 * getter into the request's audioConfig object.
 */
package com.application.xeropan.tts.gcp;

/**
 * The audio settings of a Google Cloud Text-to-Speech request: encoding, speaking rate (1.0 is
 * normal) and pitch.
 */
public class AudioConfig {

    private final EAudioEncoding audioEncoding;
    private final float speakingRate;
    private final float pitch;

    private AudioConfig(Builder builder) {
        audioEncoding = builder.audioEncoding;
        speakingRate = builder.speakingRate;
        pitch = builder.pitch;
    }

    public EAudioEncoding getAudioEncoding() {
        return audioEncoding;
    }

    public float getSpeakingRate() {
        return speakingRate;
    }

    public float getPitch() {
        return pitch;
    }

    public static class Builder {
        /**
         * Unset values default to MP3, rate 1 and pitch 0 (Java's field default). Pitch is in
         * semitones, so 0 leaves the voice's pitch unchanged. GCPTTS writes the audio to a .mp3
         * file, which matches the only encoding.
         */
        private EAudioEncoding audioEncoding = EAudioEncoding.MP3;
        private float speakingRate = 1f;
        private float pitch;

        public Builder addAudioEncoding(EAudioEncoding audioEncoding) {
            this.audioEncoding = audioEncoding;
            return this;
        }

        public Builder addSpeakingRate(float speakingRate) {
            this.speakingRate = speakingRate;
            return this;
        }

        public Builder addPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }
}
