package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One island (level) of the game, with the user's standing on it: the stars collected and the
 * stars needed to jump to the next level.
 */
public class IslandDTO extends DTO {

    private UserDTO user;
    @SerializedName("current_stars")
    private int currentStars;
    /**
     * Stars needed to move on, compared with currentStars; e.g. 15 needed with 12 collected leaves
     * 3 to go.
     */
    @SerializedName("stars_for_change_level")
    private int starsForChangeLevel;
    @SerializedName("name")
    private String name;
    /**
     * The island's level number; OpenIslandDTO takes this value.
     */
    @SerializedName("level")
    private int level;
    /**
     * The island's lessons, in their order on the island.
     */
    @SerializedName("lessons")
    private List<LessonDTO> lessons;

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public UserDTO getUser() {
        return user;
    }

    public int getCurrentStars() {
        return currentStars;
    }

    public int getStarsForChangeLevel() {
        return starsForChangeLevel;
    }
}
