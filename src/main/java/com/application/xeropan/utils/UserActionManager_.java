package com.application.xeropan.utils;

import android.content.Context;
import com.application.xeropan.android.XeropanApplication_;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean UserActionManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class UserActionManager_ extends UserActionManager {

    private Context context_;
    private static UserActionManager_ instance_;

    private UserActionManager_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance on the first call only; the context of later calls is ignored.
     */
    public static UserActionManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Injection runs with no notifier set, so the bean does not register with a view being
            // built at the same time; the previous one is restored after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new UserActionManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }
}
