/*
 * Passes a successful user refresh after a classroom join to the join dialog's activity, together
 * with the refreshed profile. finishJoin receives the student and onboarding flag given at
 * construction, so the join can be completed.
 */
package com.application.xeropan.fragments;

import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.models.dto.ProfileDTO;

import org.jdeferred.DoneCallback;

/**
 * The user was refreshed after the join: the join is finished.
 */
public final class RefreshUserSuccessCallback implements DoneCallback<ProfileDTO> {
    private final ClassroomJoinDialogActivity activity;
    private final Student student;
    private final boolean startOnboarding;

    public RefreshUserSuccessCallback(ClassroomJoinDialogActivity activity, Student student, boolean startOnboarding) {
        this.activity = activity;
        this.student = student;
        this.startOnboarding = startOnboarding;
    }

    @Override
    public void onDone(ProfileDTO profile) {
        activity.finishJoin(student, startOnboarding, profile);
    }
}
