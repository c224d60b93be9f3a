package com.application.xeropan.fragments;

/**
 * Told by the code input when the class of the code exists but the user may not join it.
 */
public final class ClassRoomJoinErrorCallback {
    private final ClassroomJoinDialogActivity activity;

    public ClassRoomJoinErrorCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    public void onClassNotFound() {
        // Forwarded as is; the activity decides what to show.
        activity.onClassNotFound();
    }
}
