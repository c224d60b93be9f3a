package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body holding the ids of the lessons to fetch.
 */
public class LessonIdListRequest {

    @SerializedName("lesson_ids")
    private List<Integer> lessonIds;

    /**
     * Stored as given; with Gson's default settings a null list is left out of the body.
     */
    public LessonIdListRequest(List<Integer> lessonIds) {
        this.lessonIds = lessonIds;
    }
}
