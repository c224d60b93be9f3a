package com.application.xeropan.core;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean XAudioManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class XAudioManager_ extends XAudioManager {

    private Context context_;
    private static XAudioManager_ instance_;

    private XAudioManager_(Context context) {
        context_ = context;
    }

    public static XAudioManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Only the first caller's context is used; later calls return the same instance
            // whatever context they pass.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new XAudioManager_(context.getApplicationContext());
            instance_.init_();
            // The view notifier is set aside while the singleton is built and then put back, so
            // building it inside a view's setup leaves that view's notifier as it was.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
