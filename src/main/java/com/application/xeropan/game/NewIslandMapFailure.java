/*
 * Fail callback for the map request made before a new island opens; it passes the loading
 * listener, the level and the RetrofitError to GameActivity.onIslandLoadFailed. Its constructor
 * takes listener before level.
 */
package com.application.xeropan.game;

import org.jdeferred.FailCallback;

import retrofit.RetrofitError;

/**
 * The map could not be loaded before opening a new island.
 */
public final class NewIslandMapFailure implements FailCallback<RetrofitError> {
    private final GameActivity activity;
    private final IslandFragment.IslandLoadingListener listener;
    private final int actualLevel;

    public NewIslandMapFailure(GameActivity activity, IslandFragment.IslandLoadingListener listener, int actualLevel) {
        this.activity = activity;
        this.listener = listener;
        this.actualLevel = actualLevel;
    }

    @Override
    public void onFail(RetrofitError error) {
        activity.onIslandLoadFailed(listener, actualLevel, error);
    }
}
