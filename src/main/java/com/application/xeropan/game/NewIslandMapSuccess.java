package com.application.xeropan.game;

import com.application.xeropan.models.dto.MapDTO;

import org.jdeferred.DoneCallback;

/**
 * The map has arrived: the new island is opened, or its level jump popup shown.
 */
public final class NewIslandMapSuccess implements DoneCallback<MapDTO> {
    private final GameActivity activity;
    private final int actualLevel;
    private final IslandFragment.IslandLoadingListener listener;

    public NewIslandMapSuccess(GameActivity activity, int actualLevel, IslandFragment.IslandLoadingListener listener) {
        this.activity = activity;
        this.actualLevel = actualLevel;
        this.listener = listener;
    }

    @Override
    public void onDone(MapDTO map) {
        // The level and listener are those of the request that loaded this map. onMapLoaded either
        // opens the island or shows its jump popup.
        activity.onMapLoaded(actualLevel, listener, map);
    }
}
