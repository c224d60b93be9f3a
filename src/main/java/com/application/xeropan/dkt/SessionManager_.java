package com.application.xeropan.dkt;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean SessionManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class SessionManager_ extends SessionManager {

    private Context context_;
    /**
     * The single instance for the whole process. It is set once, on the first getInstance_ call,
     * and returned by every later call.
     */
    private static SessionManager_ instance_;

    private SessionManager_(Context context) {
        context_ = context;
    }

    public static SessionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The shared view notifier is cleared while the bean is built and restored afterwards,
            // so this build binds nothing to a fragment or activity being created at the same
            // moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new SessionManager_(context.getApplicationContext());
            // Injection runs once, right after construction. Later calls get this instance,
            // whatever context they pass.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }
}
