package com.application.xeropan.tests;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

/**
 * Generated-style subclass: a new LessonTimer for each injection point, with the application.
 */
public final class LessonTimer_ extends LessonTimer {

    private Context context_;

    private LessonTimer_(Context context) {
        context_ = context;
        init_();
    }

    public static LessonTimer_ getInstance_(Context context) {
        // Every call makes a new timer, so each injection point keeps its own countdown and reads
        // the statistics itself.
        return new LessonTimer_(context);
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }
}
