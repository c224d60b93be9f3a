/*
 * Dialog callback that only closes the open popups; the list of dialog items it is given is
 * ignored, so nothing chosen in the dialog has any effect.
 */
package com.application.xeropan.game;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.utils.UXDialogManager;

import java.util.List;

/**
 * The ok button of the "class not found" popup.
 */
public final class NotFoundButtonListener implements UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback {
    private final GameActivity activity;

    public NotFoundButtonListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<DialogItemVM> items) {
        activity.closePopups();
    }
}
