package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a solved lesson sent for evaluation: the keys earned and the progress reached, with the
 * lesson, class, assignment and thematic it belongs to and the time it took.
 */
public class LessonResult {

    @SerializedName("earned_keys")
    private int earnedKeys;
    /**
     * No SerializedName, so the JSON key is the field name, progress.
     */
    private int progress;
    @SerializedName("lesson_id")
    private int lessonId;
    @SerializedName("class_code")
    private String classCode;
    @SerializedName("assignment_id")
    private String assignmentId;
    @SerializedName("solution_time")
    private long solutionTime;
    @SerializedName("thematic_id")
    private int thematicId;

    /**
     * Only keys and progress are required; ids and time stay 0 until their setters run.
     */
    public LessonResult(int earnedKeys, int progress) {
        this.earnedKeys = earnedKeys;
        this.progress = progress;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setSolutionTime(long solutionTime) {
        this.solutionTime = solutionTime;
    }

    public void setThematicId(int thematicId) {
        this.thematicId = thematicId;
    }
}
