/*
 * Error-dialog retry for the last step of a class join: it reruns GameActivity.refreshLocalUser
 * with the same student and classroom that were stored at construction.
 */
package com.application.xeropan.game;

import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;

/**
 * Retry of the user refresh that finishes a class join.
 */
public final class JoinRetry extends DialogErrorMessageAdapter {
    private final GameActivity activity;
    private final Student student;
    private final ClassRoomDTO classRoom;

    public JoinRetry(GameActivity activity, Student student, ClassRoomDTO classRoom) {
        this.activity = activity;
        this.student = student;
        this.classRoom = classRoom;
    }

    @Override
    public void onRetry() {
        // A finishing activity is left alone, so a late tap does not start a refresh on a closing
        // screen.
        if (!activity.isFinishing()) {
            activity.refreshLocalUser(student, classRoom);
        }
    }
}
