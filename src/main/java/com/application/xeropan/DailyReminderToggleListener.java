/*
 * Relays each checked change of the daily reminder switch, with the switch and its new state, to
 * DailyRoutineActivity.onDailyRoutineReminderChanged, keeping no state of its own.
 */
package com.application.xeropan;

import android.widget.CompoundButton;

/**
 * The daily reminder switch of the daily routine screen.
 */
public final class DailyReminderToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final DailyRoutineActivity activity;

    public DailyReminderToggleListener(DailyRoutineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        activity.onDailyRoutineReminderChanged(view, checked);
    }
}
