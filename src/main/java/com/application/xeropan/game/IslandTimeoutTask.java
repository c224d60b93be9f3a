package com.application.xeropan.game;

import com.application.xeropan.models.dto.IslandDTO;

/**
 * Finishes the island bind when the notification promise has not settled in time.
 */
public final class IslandTimeoutTask implements Runnable {
    private final GameActivity activity;
    private final int actualLevel;
    private final IslandDTO island;

    public IslandTimeoutTask(GameActivity activity, int actualLevel, IslandDTO island) {
        this.activity = activity;
        this.actualLevel = actualLevel;
        this.island = island;
    }

    @Override
    public void run() {
        // This binds the island captured when the timer was set, without waiting any longer for
        // the notifications.
        activity.onIslandTimeout(actualLevel, island);
    }
}
