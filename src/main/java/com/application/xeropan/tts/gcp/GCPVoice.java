package com.application.xeropan.tts.gcp;

/**
 * A Google Cloud Text-to-Speech voice: its language code (e.g. "en-US") and its name
 * (e.g. "en-US-Standard-B").
 */
public class GCPVoice {

    private final String languageCode;
    private final String name;

    /**
     * Both values go into the request's voice object, as languageCode and name.
     */
    public GCPVoice(String languageCode, String name) {
        this.languageCode = languageCode;
        this.name = name;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getName() {
        return name;
    }
}
