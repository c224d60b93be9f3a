package com.application.xeropan.core;

import android.util.Log;

/**
 * The app's logger: writes to the Android log.
 */
public class XLog {

    /**
     * Static methods only; the private constructor keeps it from being instantiated.
     */
    private XLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
