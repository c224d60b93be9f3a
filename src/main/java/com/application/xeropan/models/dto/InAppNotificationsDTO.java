package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One in-app notification: its numeric type, the events it tells of and, for classroom
 * notifications, the classroom's id.
 */
public class InAppNotificationsDTO extends DTO {

    /**
     * A plain int, so a missing key reads as 0.
     */
    @SerializedName("notification_type")
    private int notificationType;
    /**
     * Null, not empty, when the JSON has no events key.
     */
    private List<NotificationsEventDTO> events;
    /**
     * Read only for classroom notifications; other types may leave it null.
     */
    @SerializedName("classroom_id")
    private String classroomId;
    /**
     * The text shown in the list.
     */
    @SerializedName("message")
    private String message;
    /**
     * Whether the user has seen it already; the list puts new and seen ones in separate sections.
     */
    @SerializedName("seen")
    private boolean seen;

    public int getNotificationType() {
        return notificationType;
    }

    public List<NotificationsEventDTO> getEvents() {
        return events;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSeen() {
        return seen;
    }
}
