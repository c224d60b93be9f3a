/*
 * Success callback that, once the chooser is hidden, calls the two-argument showIsland with the
 * stored level and null as the second argument.
 */
package com.application.xeropan.game;

import com.application.xeropan.presentation.SimpleSuccessCallback;

/**
 * Loads the island once the level chooser is hidden.
 */
public final class LevelChooserHiddenJump implements SimpleSuccessCallback {
    private final GameActivity activity;
    private final int actualLevel;

    public LevelChooserHiddenJump(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void success() {
        activity.showIsland(actualLevel, null);
    }
}
