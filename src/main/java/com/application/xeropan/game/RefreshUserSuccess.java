/*
 * Done callback for the user refresh after a class join; it forwards the stored student and
 * classroom, with the profile, to GameActivity.onJoinSuccess.
 */
package com.application.xeropan.game;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.models.dto.ProfileDTO;

import org.jdeferred.DoneCallback;

/**
 * The user was refreshed after joining a class: the join is finished.
 */
public final class RefreshUserSuccess implements DoneCallback<Object> {
    private final GameActivity activity;
    private final Student student;
    private final ClassRoomDTO classRoom;

    public RefreshUserSuccess(GameActivity activity, Student student, ClassRoomDTO classRoom) {
        this.activity = activity;
        this.student = student;
        this.classRoom = classRoom;
    }

    @Override
    public void onDone(Object profile) {
        // Any result that is not a ProfileDTO, null included, arrives as null, so onJoinSuccess
        // has to accept a null profile.
        activity.onJoinSuccess(student, classRoom, profile instanceof ProfileDTO ? (ProfileDTO) profile : null);
    }
}
