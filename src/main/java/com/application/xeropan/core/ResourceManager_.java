package com.application.xeropan.core;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean ResourceManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class ResourceManager_ extends ResourceManager {

    private Context context_;
    private static ResourceManager_ instance_;

    private ResourceManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call's context is used. Later calls get the same instance whatever context
     * they pass.
     */
    public static ResourceManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the bean is built, so its setup is not tied to
            // a view under construction. It is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new ResourceManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
