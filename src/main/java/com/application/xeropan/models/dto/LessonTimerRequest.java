package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the timer sync: whether the lesson timer runs and how much time has passed.
 */
public class LessonTimerRequest {

    @SerializedName("timer_running")
    private boolean timerRunning;
    /**
     * Milliseconds, while LessonTimerStatistics counts seconds; 90 seconds is 90000 here.
     */
    @SerializedName("elapsed_millis")
    private long elapsedMillis;

    public LessonTimerRequest(boolean timerRunning, long elapsedMillis) {
        this.timerRunning = timerRunning;
        this.elapsedMillis = elapsedMillis;
    }
}
