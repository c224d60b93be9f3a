/*
 * Stateless touch listener shared through one instance built in the static initializer; onTouch
 * returns BaseEvaluationFragment.handleTouch's result, which tells Android whether the event was
 * consumed.
 */
package com.application.xeropan.fragments.evaluation;

import android.view.MotionEvent;
import android.view.View;

public final class EvaluationTouchListener implements View.OnTouchListener {
    public static final EvaluationTouchListener INSTANCE;

    static {
        INSTANCE = new EvaluationTouchListener();
    }

    private EvaluationTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return BaseEvaluationFragment.handleTouch(view, motionevent);
    }
}
