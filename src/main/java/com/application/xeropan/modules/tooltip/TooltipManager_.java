package com.application.xeropan.modules.tooltip;

import android.content.Context;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean TooltipManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class TooltipManager_ extends TooltipManager {

    private Context context_;
    private static TooltipManager_ instance_;

    private TooltipManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance. The context passed on any later call is ignored.
     */
    public static TooltipManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Any current view notifier is set aside while the bean is injected and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new TooltipManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
