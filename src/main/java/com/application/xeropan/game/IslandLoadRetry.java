/*
 * Retry handler for the error dialog: onRetry calls showNewIslandById again with the same level
 * and loading listener.
 */
package com.application.xeropan.game;

import com.application.xeropan.utils.DialogErrorMessageAdapter;

/**
 * Retry of a failed map load before opening a new island.
 */
public final class IslandLoadRetry extends DialogErrorMessageAdapter {
    private final GameActivity activity;
    private final int actualLevel;
    private final IslandFragment.IslandLoadingListener islandLoadingListener;

    public IslandLoadRetry(GameActivity activity, int actualLevel, IslandFragment.IslandLoadingListener islandLoadingListener) {
        this.activity = activity;
        this.actualLevel = actualLevel;
        this.islandLoadingListener = islandLoadingListener;
    }

    @Override
    public void onRetry() {
        // Skipped once the activity is finishing, so a late tap on the dialog starts no load on a
        // closing screen.
        if (!activity.isFinishing()) {
            activity.showNewIslandById(actualLevel, islandLoadingListener);
        }
    }
}
