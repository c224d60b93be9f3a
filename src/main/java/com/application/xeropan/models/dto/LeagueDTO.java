package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The weekly league: the user with their placement, the top users of the week, last week's
 * champions and the user's position then, and the seconds left in the competition.
 */
public class LeagueDTO extends DTO {

    private UserDTO user;
    @SerializedName("top_users")
    private List<UserDTO> topUsers;
    @SerializedName("previous_champions")
    private List<UserDTO> previousChampions;
    /**
     * Seconds remaining, not an end timestamp.
     */
    @SerializedName("competition_ends")
    private long competitionEnds;
    /**
     * A string as the server sends it; not parsed here.
     */
    @SerializedName("last_week_position")
    private String lastWeekPosition;

    public UserDTO getUser() {
        return user;
    }

    public List<UserDTO> getTopUsers() {
        return topUsers;
    }

    public List<UserDTO> getPreviousChampions() {
        return previousChampions;
    }

    /**
     * Counts from when the response arrived, so a countdown subtracts the time passed since then;
     * 3600 means one hour.
     */
    public long getCompetitionEnds() {
        return competitionEnds;
    }

    public String getLastWeekPosition() {
        return lastWeekPosition;
    }
}
