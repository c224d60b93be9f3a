package com.application.xeropan.push;

import android.app.NotificationManager;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The data of a push message (all values arrive as text and are read by Gson). A non-zero
 * notification id refers to a notification to download from the server; otherwise the message
 * carries its text inline.
 */
public class PushNotification {

    /**
     * Channel importance that a push asks for; the value is a NotificationManager importance.
     */
    public enum Importance {
        /**
         * The values are the NotificationManager importance constants, so they can be given to a
         * notification channel as they are.
         */
        DEFAULT(NotificationManager.IMPORTANCE_DEFAULT),
        IMPORTANT(NotificationManager.IMPORTANCE_HIGH);

        private final int value;

        Importance(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Stays 0 when the key is missing, which marks an inline push.
     */
    @SerializedName("notification_id")
    private int notificationId;
    @SerializedName("subject")
    private String subject;
    @SerializedName("message")
    private String message;
    @SerializedName("classroom_id")
    private String classroomId;
    @SerializedName("push_image")
    private String pushImage;
    @SerializedName("show_with_alarm_icon")
    private boolean showWithAlarmIcon;
    /**
     * Set when the push is to play the app's own notification sound.
     */
    @SerializedName("custom_notification_sound")
    private String customNotificationSound;
    /**
     * Gson builds through the no-arg constructor, so this default stays when the key is missing.
     */
    @SerializedName("notification_importance")
    private int notificationImportance = Importance.DEFAULT.getValue();
    /**
     * Id made on the device for an inline push; the tapped notification passes it to the start.
     */
    private int generatedId;

    public int getNotificationId() {
        return notificationId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getPushImage() {
        return pushImage;
    }

    public boolean isShowWithAlarmIcon() {
        return showWithAlarmIcon;
    }

    public String getCustomNotificationSound() {
        return customNotificationSound;
    }

    public int getNotificationImportance() {
        return notificationImportance;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    /**
     * Equal payloads are the same push (the generated id is left out: it is made from the hash).
     */
    @Override
    public boolean equals(Object o) {
        // The generated id is left out here and in hashCode, so setting it never changes equality
        // or the hash it is made from.
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushNotification)) {
            return false;
        }
        PushNotification that = (PushNotification) o;
        // Numbers and flags compare by value; strings compare null-safely, so two nulls are equal.
        return notificationId == that.notificationId && showWithAlarmIcon == that.showWithAlarmIcon
                && notificationImportance == that.notificationImportance && Objects.equals(subject, that.subject)
                && Objects.equals(message, that.message) && Objects.equals(classroomId, that.classroomId)
                && Objects.equals(pushImage, that.pushImage)
                && Objects.equals(customNotificationSound, that.customNotificationSound);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal pushes get the same hash.
        return Objects.hash(notificationId, subject, message, classroomId, pushImage, showWithAlarmIcon,
                customNotificationSound, notificationImportance);
    }
}
