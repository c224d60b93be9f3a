package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * A classroom chat message that came inline in a push message's data.
 */
public class ClassroomChatNotification {

    /**
     * Both fields stay null when the push data lacks the key.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }
}
