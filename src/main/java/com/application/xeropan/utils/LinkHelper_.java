package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;

/**
 * Singleton subclass of LinkHelper with its beans injected. It is built on the first call with
 * that call's context, which must be an Activity (see LinkHelper).
 */
public final class LinkHelper_ extends LinkHelper {

    private static LinkHelper_ instance_;

    private LinkHelper_(Context context) {
        super(context);
    }

    public static LinkHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the first call's context is used; later calls get the same helper whatever
            // context they pass.
            instance_ = new LinkHelper_(context);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // Beans are filled once, right after construction and before any caller gets the helper.
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context);
    }
}
