package com.application.xeropan.presentation;

/**
 * Told when a step succeeded, e.g. when the user asks to retry a failed request.
 */
public interface SimpleSuccessCallback {

    /**
     * Takes no arguments, so the implementor must already hold whatever the next step needs.
     */
    void success();
}
