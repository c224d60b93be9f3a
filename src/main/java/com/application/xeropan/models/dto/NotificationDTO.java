package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.NotificationType;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A notification, from the server or a push, or built locally to show a drop-down info bar.
 */
public class NotificationDTO extends DTO {

    /**
     * Null when the JSON type matches no NotificationType constant.
     */
    @SerializedName("type")
    private NotificationType type;
    /**
     * Name of the drawable shown beside the text, e.g. "ic_notification_pipe_blue_bg".
     */
    @SerializedName("icon")
    private String icon;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    /**
     * Image of the professor shown in the push notification, when there is one.
     */
    @SerializedName("prof_url")
    private String profUrl;
    /**
     * Stays 0 unless sent or set through setRelatedUserId.
     */
    @SerializedName("related_user_id")
    private int relatedUserId;
    @SerializedName("classroom_id")
    private String classRoomId;
    /**
     * Set locally when the notification came in as a push.
     */
    private transient boolean isPush;
    /**
     * After this time the notification is no longer shown; null when it never expires.
     */
    @SerializedName("expiration_date")
    private Date expirationDate;

    /**
     * No-argument constructor used when Gson parses server notifications.
     */
    public NotificationDTO() {
    }

    /**
     * For local info bars; profUrl and expirationDate stay null, so the bar never expires.
     */
    public NotificationDTO(NotificationType type, String icon, String title, String message) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.message = message;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getProfUrl() {
        return profUrl;
    }

    public void setRelatedUserId(int relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    /**
     * isPush is transient, so Gson neither reads nor writes it; set it after parsing a push.
     */
    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
