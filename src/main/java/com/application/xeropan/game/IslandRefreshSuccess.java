/*
 * Done callback for the combined refresh promise: it hands the MultipleResults, unchanged,
 * together with the level captured at construction, to GameActivity.onIslandAndClassesLoaded.
 */
package com.application.xeropan.game;

import org.jdeferred.DoneCallback;
import org.jdeferred.multiple.MultipleResults;

/**
 * The island, notifications, classes and assignments of a refresh have all arrived.
 */
public final class IslandRefreshSuccess implements DoneCallback<MultipleResults> {
    private final GameActivity activity;
    private final int actualLevel;

    public IslandRefreshSuccess(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onDone(MultipleResults results) {
        activity.onIslandAndClassesLoaded(actualLevel, results);
    }
}
