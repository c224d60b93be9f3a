/*
 * Forwards the items the dialog hands over on next to the join dialog activity's onNextClicked.
 */
package com.application.xeropan.fragments;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.utils.UXDialogManager;

import java.util.List;

/**
 * The join dialog's next button with the dialog's items.
 */
public final class NextButtonCallback implements UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback {
    /**
     * Activity that receives each next event, held for the whole life of this callback.
     */
    private final ClassroomJoinDialogActivity activity;

    public NextButtonCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<DialogItemVM> items) {
        activity.onNextClicked(items);
    }
}
