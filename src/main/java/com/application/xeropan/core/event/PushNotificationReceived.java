package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.NotificationDTO;

/**
 * Posted when a push notification that can be shown in the app arrived while the app is in the
 * foreground.
 */
public class PushNotificationReceived {

    private NotificationDTO notification;

    /**
     * The notification object is held as passed, so all subscribers share the same instance.
     */
    public PushNotificationReceived(NotificationDTO notification) {
        this.notification = notification;
    }

    public NotificationDTO getNotification() {
        return notification;
    }
}
