/*
 * Captures the activity, level and island when the bind is set up. Once the promise is done it
 * passes all three, with the promise's result, to onIslandLoaded.
 */
package com.application.xeropan.game;

import com.application.xeropan.models.dto.IslandDTO;

import org.jdeferred.DoneCallback;

/**
 * Finishes the island bind once the notification promise has settled.
 */
public final class IslandBindCallback implements DoneCallback<Object> {
    private final GameActivity activity;
    private final int actualLevel;
    private final IslandDTO island;

    public IslandBindCallback(GameActivity activity, int actualLevel, IslandDTO island) {
        this.activity = activity;
        this.actualLevel = actualLevel;
        this.island = island;
    }

    @Override
    public void onDone(Object result) {
        // The promise's result is passed on as an untyped Object.
        activity.onIslandLoaded(actualLevel, island, result);
    }
}
