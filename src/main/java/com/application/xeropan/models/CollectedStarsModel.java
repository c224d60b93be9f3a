/*
 * Three values set once in the constructor and read through getters; nothing here checks that
 * collectedStars stays within maxStars or that either count is non-negative.
 */
package com.application.xeropan.models;

/**
 * Stars collected in one learned language, out of the stars available there.
 */
public class CollectedStarsModel {

    private final String languageCode;
    private final int collectedStars;
    private final int maxStars;

    public CollectedStarsModel(String languageCode, int collectedStars, int maxStars) {
        this.languageCode = languageCode;
        this.collectedStars = collectedStars;
        this.maxStars = maxStars;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getCollectedStars() {
        return collectedStars;
    }

    public int getMaxStars() {
        return maxStars;
    }
}
