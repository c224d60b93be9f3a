package com.application.xeropan.game;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.utils.UXDialogManager;

import java.util.List;

/**
 * The level jump popup's button: opens the next island for the stars collected on the learned one.
 */
public final class LevelJumpListener implements UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback {
    private final GameActivity activity;
    private final int learnedIsland;

    public LevelJumpListener(GameActivity activity, int learnedIsland) {
        this.activity = activity;
        this.learnedIsland = learnedIsland;
    }

    @Override
    public void onNext(List<DialogItemVM> items) {
        // This hands on the island that was learned, not the one to open. The dialog items are not
        // read.
        activity.onOpenIslandRequested(learnedIsland);
    }
}
