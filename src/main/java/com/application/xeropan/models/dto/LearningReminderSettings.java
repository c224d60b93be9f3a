package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's push notification settings, one PushInfoDTO per kind, and the notification the
 * server sends back to confirm a change.
 */
public class LearningReminderSettings extends DTO {

    /**
     * Starts empty, so a response without push_info gives an empty list; an explicit JSON null
     * still sets it to null.
     */
    @SerializedName("push_info")
    private List<PushInfoDTO> pushInfo = new ArrayList<>();
    private NotificationDTO notification;

    public List<PushInfoDTO> getPushInfo() {
        return pushInfo;
    }

    public NotificationDTO getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "LearningReminderSettings{pushInfo=" + pushInfo + ", notification=" + notification + '}';
    }
}
