/*
 * Click listener that fixes one button type when it is built and, on each click, hands that type
 * and the clicked view to the fragment's onButtonClick, so a single fragment method can serve
 * several buttons.
 */
package com.application.xeropan.fragments.evaluation;

import android.view.View;

import com.application.xeropan.views.ButtonView;

public final class ButtonClickListener implements View.OnClickListener {
    private final BaseEvaluationFragment fragment;
    private final ButtonView.ButtonType buttonType;

    public ButtonClickListener(BaseEvaluationFragment baseEvaluationFragment, ButtonView.ButtonType buttontype) {
        fragment = baseEvaluationFragment;
        buttonType = buttontype;
    }

    @Override
    public final void onClick(View view) {
        fragment.onButtonClick(buttonType, view);
    }
}
