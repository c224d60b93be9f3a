/*
 * Holds the reminder settings chosen before the push token was requested until the token task
 * completes, then hands them to DailyRoutineActivity.onFcmTokenTaskComplete together with the
 * finished task, whether it succeeded or failed.
 */
package com.application.xeropan;

import com.application.xeropan.models.dto.LearningReminderSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Hands the push token task's outcome, with the saved settings, to the daily routine screen.
 */
public final class FcmRegistrationListener implements OnCompleteListener<InstanceIdResult> {
    private final DailyRoutineActivity activity;
    private final LearningReminderSettings learningReminderSettings;

    public FcmRegistrationListener(DailyRoutineActivity activity, LearningReminderSettings learningReminderSettings) {
        this.activity = activity;
        this.learningReminderSettings = learningReminderSettings;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        activity.onFcmTokenTaskComplete(learningReminderSettings, task);
    }
}
