/*
 * Forwards a click on the join dialog's close button, with the clicked view, to the activity's
 * onDialogCloseClicked.
 */
package com.application.xeropan.fragments;

import android.view.View;

/**
 * The join dialog's close button.
 */
public final class DialogCloseClickListener implements View.OnClickListener {
    private final ClassroomJoinDialogActivity activity;

    public DialogCloseClickListener(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDialogCloseClicked(v);
    }
}
