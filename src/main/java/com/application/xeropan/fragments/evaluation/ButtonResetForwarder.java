/*
 * Adapts a button's parameterless reset callback to a handler that takes a button type. It passes
 * along the type fixed at construction, so one handler can tell several buttons apart.
 */
package com.application.xeropan.fragments.evaluation;

import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;

public final class ButtonResetForwarder implements ButtonViewWithSecondary.ButtonResetListener {

    private final BaseEvaluationFragment.ButtonResetHandler target;
    private final ButtonView.ButtonType buttonType;

    public ButtonResetForwarder(BaseEvaluationFragment.ButtonResetHandler target, ButtonView.ButtonType buttonType) {
        this.target = target;
        this.buttonType = buttonType;
    }

    @Override
    public void onButtonReset() {
        target.onButtonReset(buttonType);
    }

}
