/*
 * Runnable that holds the refresh results and their level until it runs, so the bind can happen
 * after a delay; run passes both to GameActivity.onIslandBound.
 */
package com.application.xeropan.game;

import org.jdeferred.multiple.MultipleResults;

/**
 * Binds the refreshed island (the delayed part of a refresh).
 */
public final class IslandResultsTask implements Runnable {
    private final GameActivity activity;
    private final MultipleResults results;
    private final int actualLevel;

    public IslandResultsTask(GameActivity activity, MultipleResults results, int actualLevel) {
        this.activity = activity;
        this.results = results;
        this.actualLevel = actualLevel;
    }

    @Override
    public void run() {
        activity.onIslandBound(results, actualLevel);
    }
}
