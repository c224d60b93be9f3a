/*
 * A Runnable that holds a callback object and a notification. When run, it hands OwnerCall the
 * name showFriendNotification, the parameter type NotificationDTO and the notification.
 */
package com.application.xeropan.game;

import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.utils.OwnerCall;

/**
 * Shows the new friend notification through the profile request's callback (its
 * showFriendNotification).
 */
public final class FriendNotificationTask implements Runnable {
    private final Object requestCallback;
    private final NotificationDTO notification;

    public FriendNotificationTask(Object requestCallback, NotificationDTO notification) {
        this.requestCallback = requestCallback;
        this.notification = notification;
    }

    @Override
    public void run() {
        // The class array gives the parameter types in order, here the single NotificationDTO.
        OwnerCall.call(requestCallback, "showFriendNotification", new Class<?>[]{NotificationDTO.class}, notification);
    }
}
