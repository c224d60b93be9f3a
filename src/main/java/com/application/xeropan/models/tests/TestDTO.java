package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One test of a lesson: its type, instruction, text (HTML for gap-filling tests), options, optional
 * audio and the translated sentence shown with the correction.
 */
public class TestDTO extends DTO {

    @SerializedName("test_type")
    private int testType;
    private String instruction;
    /**
     * Holds HTML for gap-filling tests, so it needs rendering rather than plain display.
     */
    private String text;
    @SerializedName("translated_sentence")
    private String translatedSentence;
    @SerializedName("google_translated")
    private boolean googleTranslated;
    /**
     * Null for a test without audio; instruction, text and audio bind by field name.
     */
    private AssetDTO audio;
    /**
     * Null when the test has no test_options key.
     */
    @SerializedName("test_options")
    private List<TestOptionsDTO> testOptions;

    public AssetDTO getAudio() {
        return audio;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<TestOptionsDTO> getTestOptions() {
        return testOptions;
    }

    public int getTestType() {
        return testType;
    }

    public String getText() {
        return text;
    }

    public String getTranslatedSentence() {
        return translatedSentence;
    }

    /**
     * True when the translated sentence was made by machine translation.
     */
    public boolean isGoogleTranslated() {
        return googleTranslated;
    }
}
