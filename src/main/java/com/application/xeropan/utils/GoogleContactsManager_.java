/*
 * Makes a new GoogleContactsManager for each getInstance_ call and sets its webServerService
 * before returning it, so notifyServerAboutPermissionAdded works right away.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.net.WebServerService_;

/**
 * Generated-style subclass of the bean GoogleContactsManager: a new instance for each
 * getInstance_ call.
 */
public final class GoogleContactsManager_ extends GoogleContactsManager {

    private Context context_;

    private GoogleContactsManager_(Context context) {
        context_ = context;
    }

    public static GoogleContactsManager_ getInstance_(Context context) {
        GoogleContactsManager_ bean = new GoogleContactsManager_(context);
        // init_ must run before the bean is handed out, or webServerService stays null.
        bean.init_();
        return bean;
    }

    private void init_() {
        webServerService = WebServerService_.getInstance_(context_);
    }
}
