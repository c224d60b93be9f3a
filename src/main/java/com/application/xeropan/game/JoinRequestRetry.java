/*
 * Retry callback that repeats a classroom join by calling retryJoinRequest with the stored
 * ClassRoomDTO on a request callback held only as Object, through OwnerCall.
 */
package com.application.xeropan.game;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.utils.OwnerCall;

/**
 * Repeats the join request (the request callback's retryJoinRequest).
 */
public final class JoinRequestRetry implements ClassroomRetryCallback {
    private final Object requestCallback;
    private final ClassRoomDTO classRoom;

    public JoinRequestRetry(Object requestCallback, ClassRoomDTO classRoom) {
        this.requestCallback = requestCallback;
        this.classRoom = classRoom;
    }

    @Override
    public void onRetryRequest() {
        // The target method is named by string and parameter types, so a rename or signature
        // change of retryJoinRequest is not caught at compile time.
        OwnerCall.call(requestCallback, "retryJoinRequest", new Class<?>[]{ClassRoomDTO.class}, classRoom);
    }
}
