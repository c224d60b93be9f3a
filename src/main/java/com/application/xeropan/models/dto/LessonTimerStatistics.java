package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Statistics of the lesson time limit; its presence in ABInfo switches the limit on.
 */
public class LessonTimerStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Seconds of lessons a session allows.
     */
    @SerializedName("available_time")
    private int availableTime;
    /**
     * Seconds of the session already spent in lessons.
     */
    @SerializedName("used_time")
    private int usedTime;
    /**
     * Seconds until a new session starts.
     */
    @SerializedName("restart_in")
    private int restartIn;

    /**
     * Time left is availableTime minus usedTime, e.g. 600 - 420 = 180 seconds.
     */
    public int getAvailableTime() {
        return availableTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    /**
     * Relative to when the response arrived, like LeagueDTO.competitionEnds.
     */
    public int getRestartIn() {
        return restartIn;
    }
}
