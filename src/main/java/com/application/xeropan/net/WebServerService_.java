package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.modules.DeviceManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean WebServerService: one process-wide instance, injected and
 * initialised on the first getInstance_ call.
 */
public final class WebServerService_ extends WebServerService {

    private Context context_;
    private static WebServerService_ instance_;

    private WebServerService_(Context context) {
        context_ = context;
    }

    public static WebServerService_ getInstance_(Context context) {
        // Not synchronized, so this check-then-create is only safe from a single thread.
        if (instance_ == null) {
            // The current notifier is cleared while the bean is built, so nothing created now
            // registers with a caller's view notifier. It is put back once init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new WebServerService_(context.getApplicationContext());
            // init_ runs after instance_ is set. A bean that asks for this singleton while it is
            // being initialised gets this instance instead of building a second one.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        // Both dependencies are injected before init() runs. The device manager comes from its own
        // singleton and gets the application context.
        deviceManager = DeviceManager_.getInstance_(context_);
        init();
    }
}
