/*
 * Passes the single rejection of an island refresh, with the level fixed at construction, to
 * GameActivity.onIslandRefreshFailed, so each refresh reports the level it was started for.
 */
package com.application.xeropan.game;

import org.jdeferred.FailCallback;
import org.jdeferred.multiple.OneReject;

/**
 * One request of an island refresh failed.
 */
public final class IslandRefreshFailure implements FailCallback<OneReject> {
    private final GameActivity activity;
    private final int actualLevel;

    public IslandRefreshFailure(GameActivity activity, int actualLevel) {
        this.activity = activity;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onFail(OneReject reject) {
        activity.onIslandRefreshFailed(actualLevel, reject);
    }
}
