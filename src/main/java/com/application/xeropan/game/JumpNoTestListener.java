package com.application.xeropan.game;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.utils.UXDialogManager;

import java.util.List;

/**
 * The level jump popup with the pro offer: its button opens the shop, where pro unlocks the island
 * without the test.
 */
public final class JumpNoTestListener implements UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback {
    private final GameActivity activity;
    private final int actualLevel;

    public JumpNoTestListener(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onNext(List<DialogItemVM> items) {
        // The dialog items are not read. The popups are closed before the shop is shown, so the
        // popup does not stay over the shop.
        activity.closePopups();
        activity.showShop();
    }
}
