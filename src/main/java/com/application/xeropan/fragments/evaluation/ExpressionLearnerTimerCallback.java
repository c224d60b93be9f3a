/*
 * Timer callback that, once the timer completes, calls the expression learner fragment's
 * showDoneButton with the flag captured at construction, not a value read at completion time.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.utils.RunTask;

public final class ExpressionLearnerTimerCallback implements RunTask.TimerCallback {
    private final ExpressionLearnerEvaluationFragment fragment;
    private final boolean enabled;

    public ExpressionLearnerTimerCallback(ExpressionLearnerEvaluationFragment expressionlearnerevaluationfragment, boolean flag) {
        fragment = expressionlearnerevaluationfragment;
        enabled = flag;
    }

    @Override
    public final void complete() {
        fragment.showDoneButton(enabled);
    }
}
