package com.application.xeropan;

import com.application.xeropan.utils.AnimationHelper;

/**
 * Set when the daily reminder changes: once the weekend switch's row has been shown or hidden,
 * it frees the controls locked by that change.
 */
public final class WeekendToggleListener implements AnimationHelper.OnAnimationEndListener {
    private final DailyRoutineActivity activity;

    public WeekendToggleListener(DailyRoutineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd() {
        // Runs when the row's animation ends, so the controls stay locked for the whole animation.
        activity.enableReminderControls();
    }
}
