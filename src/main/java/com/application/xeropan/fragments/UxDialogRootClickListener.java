/*
 * Forwards a tap outside the join dialog's content to the dialog's activity, through
 * onUxDialogRootClicked.
 */
package com.application.xeropan.fragments;

import android.view.View;

/**
 * A tap outside the join dialog's content.
 */
public final class UxDialogRootClickListener implements View.OnClickListener {
    private final ClassroomJoinDialogActivity activity;

    public UxDialogRootClickListener(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onUxDialogRootClicked(v);
    }
}
