/*
 * Forwards a reset of the finish button to the evaluation fragment's onFinishButtonReset, keeping
 * a strong reference to that fragment while the listener lives.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.views.ButtonViewWithSecondary;

public final class FragmentButtonResetForwarder implements ButtonViewWithSecondary.ButtonResetListener {

    private final BaseEvaluationFragment fragment;

    public FragmentButtonResetForwarder(BaseEvaluationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonReset() {
        fragment.onFinishButtonReset();
    }

}
