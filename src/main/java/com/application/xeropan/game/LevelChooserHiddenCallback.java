/*
 * Success callback run once the chooser is hidden; it reads the class rooms from
 * ClassRoomDataHolder at that moment, not at construction, and passes them with the stored level
 * id to onLevelSelectedWithClasses.
 */
package com.application.xeropan.game;

import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.presentation.SimpleSuccessCallback;

/**
 * Opens the chosen level once the level chooser is hidden.
 */
public final class LevelChooserHiddenCallback implements SimpleSuccessCallback {
    private final GameActivity activity;
    private final int levelId;

    public LevelChooserHiddenCallback(GameActivity activity, int levelId) {
        this.activity = activity;
        this.levelId = levelId;
    }

    @Override
    public void success() {
        activity.onLevelSelectedWithClasses(levelId, ClassRoomDataHolder.getClassRooms());
    }
}
