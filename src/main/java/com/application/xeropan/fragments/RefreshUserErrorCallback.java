/*
 * Passes a failed user refresh after a classroom join back to the join dialog's activity, together
 * with the student and the onboarding flag given at construction. handleJoinError receives them
 * along with the network error.
 */
package com.application.xeropan.fragments;

import com.application.xeropan.classroom.model.Student;

import org.jdeferred.FailCallback;

import retrofit.RetrofitError;

/**
 * Refreshing the user after the join failed: the error is shown with a retry.
 */
public final class RefreshUserErrorCallback implements FailCallback<RetrofitError> {
    private final ClassroomJoinDialogActivity activity;
    private final Student student;
    private final boolean startOnboarding;

    public RefreshUserErrorCallback(ClassroomJoinDialogActivity activity, Student student, boolean startOnboarding) {
        this.activity = activity;
        this.student = student;
        this.startOnboarding = startOnboarding;
    }

    @Override
    public void onFail(RetrofitError error) {
        activity.handleJoinError(student, startOnboarding, error);
    }
}
