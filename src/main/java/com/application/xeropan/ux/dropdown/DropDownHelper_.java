package com.application.xeropan.ux.dropdown;

import android.content.Context;

/**
 * Generated-style subclass of the singleton bean: one DropDownHelper for the whole app, made with
 * the application context on first use.
 */
public final class DropDownHelper_ extends DropDownHelper {

    private static DropDownHelper_ instance_;
    private Context context_;

    private DropDownHelper_(Context context) {
        context_ = context;
    }

    public static DropDownHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Keeps the application context, not an Activity; the context of later calls is
            // ignored.
            instance_ = new DropDownHelper_(context.getApplicationContext());
        }
        return instance_;
    }
}
