package com.application.xeropan.classroom.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean ClassRoomChatWebServerService: one process-wide instance, injected and
 * initialised on the first getInstance_ call.
 */
public final class ClassRoomChatWebServerService_ extends ClassRoomChatWebServerService {

    private Context context_;
    private static ClassRoomChatWebServerService_ instance_;

    private ClassRoomChatWebServerService_(Context context) {
        context_ = context;
    }

    public static ClassRoomChatWebServerService_ getInstance_(Context context) {
        // Not synchronized, so this check-then-create is only safe from a single thread.
        if (instance_ == null) {
            // The current notifier is cleared while the bean is built and then restored, so
            // building it does not hook into the notifier of a view being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new ClassRoomChatWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * app must be set before init(), which reads app.getLogLevel() to build the adapters.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        init();
    }
}
