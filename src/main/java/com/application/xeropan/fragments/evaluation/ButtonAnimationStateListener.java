/*
 * Passes each button animation state change reported by the button view, unchanged, to the owning
 * evaluation fragment's onButtonAnimationStateChanged, so the fragment can react.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.views.ButtonViewWithSecondary;

public final class ButtonAnimationStateListener implements ButtonViewWithSecondary.ButtonAnimationListener {
    private final BaseEvaluationFragment fragment;

    public ButtonAnimationStateListener(BaseEvaluationFragment baseEvaluationFragment) {
        fragment = baseEvaluationFragment;
    }

    @Override
    public final void onButtonStateChanged(boolean flag) {
        fragment.onButtonAnimationStateChanged(flag);
    }
}
