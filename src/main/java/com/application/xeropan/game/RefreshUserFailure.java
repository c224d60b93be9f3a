/*
 * Fail callback for the user refresh after a class join; it forwards the stored student and
 * classroom, with the error, to GameActivity.onJoinFailed.
 */
package com.application.xeropan.game;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;

import org.jdeferred.FailCallback;

import retrofit.RetrofitError;

/**
 * The user could not be refreshed after joining a class: shows the error with a retry.
 */
public final class RefreshUserFailure implements FailCallback<Object> {
    private final GameActivity activity;
    private final Student student;
    private final ClassRoomDTO classRoom;

    public RefreshUserFailure(GameActivity activity, Student student, ClassRoomDTO classRoom) {
        this.activity = activity;
        this.student = student;
        this.classRoom = classRoom;
    }

    @Override
    public void onFail(Object error) {
        // The rejection is typed Object; only a RetrofitError is passed on, and any other value,
        // null included, reaches onJoinFailed as null.
        activity.onJoinFailed(student, classRoom, error instanceof RetrofitError ? (RetrofitError) error : null);
    }
}
