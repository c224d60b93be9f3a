package com.application.xeropan;

import android.view.View;

/**
 * The "get reminders" button, shown while the system blocks notifications: opens their settings.
 */
public final class GetRemindersClickListener implements View.OnClickListener {
    private final DailyRoutineActivity activity;

    public GetRemindersClickListener(DailyRoutineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only forwards the click; the screen opens the system notification settings.
        activity.onNotificationSettingsClicked(view);
    }
}
