package com.application.xeropan.fragments;

import com.application.xeropan.classroom.model.ClassroomType;

/**
 * Told by the code input which kind of class the typed code is for.
 */
public final class ClassRoomCodeInputCallback {
    /**
     * This is a strong reference, so the activity is kept as long as the callback lives.
     */
    private final ClassroomJoinDialogActivity activity;

    public ClassRoomCodeInputCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    public void onClassroomTypeSelected(ClassroomType classroomType) {
        // The chosen type is passed on unchanged; the activity decides what follows.
        activity.onClassroomTypeSelected(classroomType);
    }
}
