package com.application.xeropan.utils;

import android.content.Context;

/**
 * Generated-style subclass of the singleton bean GoogleApiManager: one process-wide instance.
 */
public final class GoogleApiManager_ extends GoogleApiManager {

    private Context context_;
    /**
     * Static, so the whole process shares one manager and therefore one current API client.
     */
    private static GoogleApiManager_ instance_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private GoogleApiManager_(Context context) {
        context_ = context;
    }

    public static GoogleApiManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new GoogleApiManager_(context.getApplicationContext());
        }
        return instance_;
    }
}
