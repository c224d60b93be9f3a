package com.application.xeropan.models.dto;

import com.application.xeropan.models.SelectableLanguageRes;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's progress in one learned language: stars collected out of the maximum, and whether the
 * profile for it was only just made.
 */
public class LanguageProgressDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("learned_language")
    private SelectableLanguageRes learnedLanguage;
    @SerializedName("collected_stars")
    private int collectedStars;
    /**
     * Upper bound for collectedStars; e.g. 40 of 200 is 20%, and 0 needs a guard before dividing.
     */
    @SerializedName("max_stars")
    private int maxStars;
    /**
     * False when the key is missing, as with any unset boolean.
     */
    @SerializedName("new_profile")
    private boolean newProfile;

    public SelectableLanguageRes getLearnedLanguage() {
        return learnedLanguage;
    }

    public int getCollectedStars() {
        return collectedStars;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public boolean isNewProfile() {
        return newProfile;
    }
}
