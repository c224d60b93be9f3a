package com.application.xeropan.utils;

import android.content.Context;

/**
 * Generated-style subclass of ErrorDialogHelper; the default scope gives every caller a new
 * instance.
 */
public final class ErrorDialogHelper_
    extends ErrorDialogHelper
{

    private Context context_;
    /**
     * Typed as Object so any kind of fragment, or none, can be passed.
     */
    private Object rootFragment_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private ErrorDialogHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Nothing is cached; the context and fragment are bound to this one helper.
     */
    public static ErrorDialogHelper_ getInstance_(Context context, Object rootFragment) {
        return new ErrorDialogHelper_(context, rootFragment);
    }
}
