package com.application.xeropan.fragments;

import android.view.View;

import com.application.xeropan.utils.UXDialogManager;

/**
 * The join dialog's next button: hands the dialog's items to its next callback.
 */
public final class NextButtonClickListener implements View.OnClickListener {
    private final UXDialogManager manager;

    public NextButtonClickListener(UXDialogManager manager) {
        this.manager = manager;
    }

    /**
     * Passes the dialog manager and the clicked view to the activity's static handler.
     */
    @Override
    public void onClick(View v) {
        ClassroomJoinDialogActivity.notifyNextButtonClicked(manager, v);
    }
}
