/*
 * Shared, stateless click listener: one instance, reached through the public static field, passes
 * every clicked view to NotificationHelper.access$1900.
 */
package com.application.xeropan.utils;

import android.view.View;

public final class DefaultNotificationClickListener implements android.view.View.OnClickListener {
    public static final DefaultNotificationClickListener instance = new DefaultNotificationClickListener();

    private DefaultNotificationClickListener() {
    }

    @Override
    public final void onClick(View view) {
        NotificationHelper.access$1900(view);
    }
}
