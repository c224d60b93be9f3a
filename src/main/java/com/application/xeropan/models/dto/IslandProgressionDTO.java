package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The user's progress on one island: the stars earned out of the island's maximum.
 */
public class IslandProgressionDTO extends DTO {

    /**
     * Identifies the island by its level.
     */
    @SerializedName("island_level")
    private int islandLevel;
    @SerializedName("earned_stars")
    private int earnedStars;
    /**
     * Check for 0 before dividing; e.g. 9 of 12 earned stars is 75%.
     */
    @SerializedName("max_stars")
    private int maxStars;

    public int getIslandLevel() {
        return islandLevel;
    }

    public int getEarnedStars() {
        return earnedStars;
    }

    public int getMaxStars() {
        return maxStars;
    }
}
