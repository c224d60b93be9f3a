package com.application.xeropan.fragments;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.utils.OwnerCall;

/**
 * Repeats a failed join through the join request's callback (its retryJoinRequest; the callback
 * is an inline class, so the method is found by name).
 */
public final class JoinRetryCallback implements ClassroomRetryCallback {
    /**
     * Held as Object because the callback's class can't be named. Its method is reached through
     * OwnerCall.
     */
    private final Object requestCallback;
    private final ClassRoomDTO classRoom;
    private final boolean startOnboarding;

    public JoinRetryCallback(Object requestCallback, ClassRoomDTO classRoom, boolean startOnboarding) {
        this.requestCallback = requestCallback;
        this.classRoom = classRoom;
        this.startOnboarding = startOnboarding;
    }

    @Override
    public void onRetryRequest() {
        // The method name and parameter types (ClassRoomDTO, primitive boolean) must match
        // retryJoinRequest exactly. The compiler does not check them.
        OwnerCall.call(requestCallback, "retryJoinRequest", new Class<?>[]{ClassRoomDTO.class, boolean.class}, classRoom, startOnboarding);
    }
}
