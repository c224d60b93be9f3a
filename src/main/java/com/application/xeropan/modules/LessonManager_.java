package com.application.xeropan.modules;

import android.content.Context;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.SampleTestWebServerService_;
import com.application.xeropan.net.WebServerService_;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean LessonManager: one process-wide instance, injected on
 * the first getInstance_ call.
 */
public final class LessonManager_ extends LessonManager {

    private Context context_;
    private static LessonManager_ instance_;

    private LessonManager_(Context context) {
        context_ = context;
    }

    public static LessonManager_ getInstance_(Context context) {
        // The check and assignment are not synchronized, so first calls are expected on one
        // thread.
        if (instance_ == null) {
            // The notifier is cleared while the bean is built, so injection does not report to the
            // current one, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new LessonManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The services are built with the application context kept in context_.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        sampleTestWebServerService = SampleTestWebServerService_.getInstance_(context_);
    }
}
