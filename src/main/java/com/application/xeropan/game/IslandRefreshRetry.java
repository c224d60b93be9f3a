/*
 * Dialog retry that restarts the concurrent island and notification refresh for the stored level;
 * it does nothing once the activity is finishing, so no request starts on a closing screen.
 */
package com.application.xeropan.game;

import com.application.xeropan.utils.DialogErrorMessageAdapter;

/**
 * Retry of a failed island refresh.
 */
public final class IslandRefreshRetry extends DialogErrorMessageAdapter {
    private final GameActivity activity;
    private final int actualLevel;

    public IslandRefreshRetry(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onRetry() {
        if (!activity.isFinishing()) {
            activity.refreshIslandAndFetchNotificationsConcurrent(actualLevel);
        }
    }
}
