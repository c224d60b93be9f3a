package com.application.xeropan;

import android.widget.CompoundButton;

/**
 * The weekend switch of the learning reminder, set when the daily reminder changes: its change
 * frees the controls locked by that change.
 */
public final class WeekendToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final DailyRoutineActivity activity;

    public WeekendToggleListener(DailyRoutineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        activity.enableReminderControls();
    }
}
