/*
 * Relays each checked change of the followers' notifications switch, with the switch and its new
 * state, to DailyRoutineActivity.onFollowNotificationChanged, keeping no state of its own.
 */
package com.application.xeropan;

import android.widget.CompoundButton;

/**
 * The followers' notifications switch of the daily routine screen.
 */
public final class FollowNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final DailyRoutineActivity activity;

    public FollowNotificationToggleListener(DailyRoutineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        activity.onFollowNotificationChanged(view, checked);
    }
}
