package com.application.xeropan.game;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.utils.UXDialogManager;

import java.util.List;

/**
 * The "not enough stars" popup's button: starts the level test (the monster) of the level after the
 * selected one; passing it jumps there.
 */
public final class NotEnoughStarsListener implements UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback {
    private final GameActivity activity;
    private final int starsForLevelJump;

    public NotEnoughStarsListener(GameActivity activity, int starsForLevelJump) {
        this.activity = activity;
        this.starsForLevelJump = starsForLevelJump;
    }

    @Override
    public void onNext(List<DialogItemVM> items) {
        activity.closePopups();
        // selectedLevel is read when the button is pressed, not when the popup was built. The test
        // fetched is for the level one above it.
        activity.getLevelListFragment().fetchMonster(activity.selectedLevel + 1);
    }
}
