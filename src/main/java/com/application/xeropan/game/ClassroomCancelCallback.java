package com.application.xeropan.game;

import com.application.xeropan.utils.UXDialogManager;

/**
 * The classroom invite popup was turned down: it closes.
 */
public final class ClassroomCancelCallback implements UXDialogManager.DialogHandler.DialogCancelCallback {
    private final GameActivity activity;

    public ClassroomCancelCallback(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Any cancel of the invite popup closes the activity's popups.
        activity.closePopups();
    }
}
