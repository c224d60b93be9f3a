package com.application.xeropan.utils;

import android.content.Context;

/**
 * Generated-style subclass of ToastHelper; the default scope gives every caller a new instance.
 */
public final class ToastHelper_
    extends ToastHelper
{

    private Context context_;

    private ToastHelper_(Context context) {
        context_ = context;
    }

    /**
     * Each call returns a new instance; none is shared or cached.
     */
    public static ToastHelper_ getInstance_(Context context) {
        return new ToastHelper_(context);
    }
}
