/*
 * Click listener that captures, when built, a popup's title and message views, an inner click
 * listener, an advanced-popup callback and a learning-reminder view. On each click it passes all
 * of them, plus the clicked view, to SimplePopupHelper.handleAdvancedPopupClick. The references
 * are final, so the helper always sees the values given at construction. Nothing is null-checked
 * here, so any null argument goes straight through to the helper.
 */
package com.application.xeropan.utils;

import android.view.View;
import android.widget.TextView;

import com.application.xeropan.views.LearningReminderView;

public final class PopupAdvancedClickListener implements View.OnClickListener {
    private final SimplePopupHelper popupHelper;
    private final TextView titleView;
    private final TextView messageView;
    private final View.OnClickListener clickListener;
    private final SimplePopupHelper.AdvancedPopUpCallback callback;
    private final LearningReminderView learningReminderView;

    public PopupAdvancedClickListener(SimplePopupHelper simplePopupHelper, TextView titleView, TextView messageView, View.OnClickListener onClickListener, SimplePopupHelper.AdvancedPopUpCallback advancedPopUpCallback, LearningReminderView learningReminderView) {
        this.popupHelper = simplePopupHelper;
        this.titleView = titleView;
        this.messageView = messageView;
        this.clickListener = onClickListener;
        this.callback = advancedPopUpCallback;
        this.learningReminderView = learningReminderView;
    }

    @Override
    public final void onClick(View view) {
        this.popupHelper.handleAdvancedPopupClick(this.titleView, this.messageView, this.clickListener, this.callback, this.learningReminderView, view);
    }
}
