package com.application.xeropan.game;

import com.application.xeropan.utils.RunTask;

/**
 * Jumps to the opened island once the level up delay has passed.
 */
public final class LevelUpTask implements RunTask.TimerCallback {
    private final GameActivity activity;
    private final int actualLevel;

    public LevelUpTask(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void complete() {
        // The delay can end after the activity has begun finishing, and then no jump happens.
        if (!activity.isFinishing()) {
            activity.onLevelJump(actualLevel);
        }
    }
}
