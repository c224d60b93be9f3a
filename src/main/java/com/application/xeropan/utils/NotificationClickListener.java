/*
 * Click listener that sends every click, with the clicked view, to handleNotificationClick on the
 * NotificationHelper it was built with. It holds no other state.
 */
package com.application.xeropan.utils;

import android.view.View;

public final class NotificationClickListener implements android.view.View.OnClickListener {
    private final NotificationHelper notificationHelper;

    public NotificationClickListener(NotificationHelper notificationHelper) {
        this.notificationHelper = notificationHelper;
    }

    @Override
    public final void onClick(View view) {
        this.notificationHelper.handleNotificationClick(view);
    }
}
