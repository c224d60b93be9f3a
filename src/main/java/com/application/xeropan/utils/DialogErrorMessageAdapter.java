package com.application.xeropan.utils;

/**
 * Error dialog callback whose buttons do nothing unless overridden; callers usually override
 * onRetry only.
 */
public abstract class DialogErrorMessageAdapter implements NotificationHelper.ErrorDialogCallback {

    /**
     * The class is abstract even though every method has a body, so it is only ever used through a
     * subclass, usually an anonymous one.
     */
    @Override
    public void onRetry() {
    }

    @Override
    public void onErrorReport() {
    }

    @Override
    public void onCancel() {
    }
}
