/*
 * Captures the popup flag and the code when made, so a retry repeats the same lookup. It hands
 * OwnerCall the requestCallback object, the name retryClassroomJoin and the parameter types
 * boolean and String.
 */
package com.application.xeropan.game;

import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.utils.OwnerCall;

/**
 * Repeats the classroom lookup by code (the request callback's retryClassroomJoin).
 */
public final class ClassroomJoinRetry implements ClassroomRetryCallback {
    private final Object requestCallback;
    private final boolean popUpVisible;
    private final String code;

    public ClassroomJoinRetry(Object requestCallback, boolean popUpVisible, String code) {
        this.requestCallback = requestCallback;
        this.popUpVisible = popUpVisible;
        this.code = code;
    }

    @Override
    public void onRetryRequest() {
        // boolean.class is the primitive type, matching a retryClassroomJoin(boolean, String)
        // parameter and not a Boolean one.
        OwnerCall.call(requestCallback, "retryClassroomJoin", new Class<?>[]{boolean.class, String.class}, popUpVisible, code);
    }
}
