/*
 * Holds one LevelDTO per skill, filled by Gson from the keys writing, reading, speaking, listening
 * and vocabulary; a key missing from the response leaves that getter returning null.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's level and points in each of the five skills.
 */
public class SkillPointDTO implements Serializable {

    /**
     * Kept at 1 so serialized copies stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("writing")
    private LevelDTO writing;
    @SerializedName("reading")
    private LevelDTO reading;
    @SerializedName("speaking")
    private LevelDTO speaking;
    @SerializedName("listening")
    private LevelDTO listening;
    @SerializedName("vocabulary")
    private LevelDTO vocabulary;

    public LevelDTO getWriting() {
        return writing;
    }

    public LevelDTO getReading() {
        return reading;
    }

    public LevelDTO getSpeaking() {
        return speaking;
    }

    public LevelDTO getListening() {
        return listening;
    }

    public LevelDTO getVocabulary() {
        return vocabulary;
    }
}
