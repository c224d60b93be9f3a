package com.application.xeropan.chat.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.modules.DeviceManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean ChatWebServerService: one process-wide instance, injected and
 * initialised on the first getInstance_ call.
 */
public final class ChatWebServerService_ extends ChatWebServerService {

    private Context context_;
    private static ChatWebServerService_ instance_;

    private ChatWebServerService_(Context context) {
        context_ = context;
    }

    public static ChatWebServerService_ getInstance_(Context context) {
        // Not synchronized, so this check-then-create is only safe from a single thread.
        if (instance_ == null) {
            // Detaches any current view notifier while the bean is built; the previous one is
            // restored after init_.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new ChatWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        // Both fields are set before init() runs, and deviceManager gets the kept application
        // context.
        deviceManager = DeviceManager_.getInstance_(context_);
        init();
    }
}
