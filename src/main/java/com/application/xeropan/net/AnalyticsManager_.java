package com.application.xeropan.net;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean AnalyticsManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class AnalyticsManager_ extends AnalyticsManager {

    private Context context_;
    private static AnalyticsManager_ instance_;

    private AnalyticsManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance. The context passed on any later call is ignored.
     */
    public static AnalyticsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Any current view notifier is set aside while the bean is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new AnalyticsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The base bean has no injected fields, so there is nothing to set here.
     */
    private void init_() {
    }
}
