package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A level with its points: the points gained, the bounds of the level (currentLevelPoints to
 * nextLevelPoints) and, after a level-up, the earlier level and rank.
 */
public class LevelDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int level;
    private int points;
    @SerializedName("current_level_points")
    private int currentLevelPoints;
    @SerializedName("next_level_points")
    private int nextLevelPoints;
    /**
     * Above 0 only when the level has just changed.
     */
    @SerializedName("old_level")
    private int oldLevel;
    /**
     * Non-null only when the rank has just changed.
     */
    @SerializedName("old_rank")
    private Integer oldRank;

    public int getLevel() {
        return level;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Lower bound of the level bar; with 1000 here, 1500 next and 1200 points, the bar stands at
     * 200 of 500.
     */
    public int getCurrentLevelPoints() {
        return currentLevelPoints;
    }

    public int getNextLevelPoints() {
        return nextLevelPoints;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    /**
     * Integer rather than int, so "unchanged" (null) differs from rank 0.
     */
    public Integer getOldRank() {
        return oldRank;
    }

    @Override
    public String toString() {
        return "LevelDTO{level=" + level + ", points=" + points + ", currentLevelPoints=" + currentLevelPoints
                + ", nextLevelPoints=" + nextLevelPoints + ", oldLevel=" + oldLevel + ", oldRank=" + oldRank + '}';
    }
}
