package com.application.xeropan.interfaces;

/**
 * Lets a classroom error dialog repeat the failed request.
 */
public interface ClassroomRetryCallback {

    /**
     * Called when the user asks the classroom error dialog to try again.
     */
    void onRetryRequest();
}
