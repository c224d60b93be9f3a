/*
 * Dialog retry that reloads the stored level through the one-argument showIsland; it is a no-op
 * once the activity is finishing, so no load starts on a closing screen.
 */
package com.application.xeropan.game;

import com.application.xeropan.utils.DialogErrorMessageAdapter;

/**
 * Retry of an island load that returned no island.
 */
public final class IslandResultRetry extends DialogErrorMessageAdapter {
    private final GameActivity activity;
    private final int actualLevel;

    public IslandResultRetry(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onRetry() {
        if (!activity.isFinishing()) {
            activity.showIsland(actualLevel);
        }
    }
}
