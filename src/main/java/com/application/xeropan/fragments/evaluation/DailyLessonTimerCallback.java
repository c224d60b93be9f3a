/*
 * Timer callback that, once the timer completes, calls the daily lesson fragment's showDoneButton
 * with the flag captured at construction, not a value read at completion time.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.utils.RunTask;

public final class DailyLessonTimerCallback implements RunTask.TimerCallback {
    private final DailyLessonEvaluationFragment fragment;
    private final boolean enabled;

    public DailyLessonTimerCallback(DailyLessonEvaluationFragment dailylessonevaluationfragment, boolean flag) {
        fragment = dailylessonevaluationfragment;
        enabled = flag;
    }

    @Override
    public final void complete() {
        fragment.showDoneButton(enabled);
    }
}
