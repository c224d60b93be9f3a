/*
 * Runnable that binds a fragment to one button type and, when run, calls runButtonAction with that
 * type, so the button's action can be handed to anything that runs a Runnable.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.views.ButtonView;

public final class ButtonTypeRunnable implements Runnable {
    private final BaseEvaluationFragment fragment;
    private final ButtonView.ButtonType buttonType;

    public ButtonTypeRunnable(BaseEvaluationFragment baseEvaluationFragment, ButtonView.ButtonType buttontype) {
        fragment = baseEvaluationFragment;
        buttonType = buttontype;
    }

    @Override
    public final void run() {
        fragment.runButtonAction(buttonType);
    }
}
