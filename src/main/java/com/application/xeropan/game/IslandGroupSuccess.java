package com.application.xeropan.game;

import org.jdeferred.DoneCallback;
import org.jdeferred.multiple.MultipleResults;

/**
 * The island, classes and assignments of an island load have all arrived.
 */
public final class IslandGroupSuccess implements DoneCallback<MultipleResults> {
    private final GameActivity activity;
    private final int actualLevel;

    public IslandGroupSuccess(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onDone(MultipleResults results) {
        // The level was fixed when the load started, so the result is reported for the island that
        // was requested.
        activity.onIslandResultReceived(actualLevel, results);
    }
}
