/*
 * Hands out one shared CereTTSWebServerService_ and moves each speak call onto a background thread
 * before the superclass sends it.
 */
package com.application.xeropan.chat.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

/**
 * Generated-style subclass of the singleton bean CereTTSWebServerService: one process-wide instance, injected and
 * initialised on the first getInstance_ call.
 */
public final class CereTTSWebServerService_ extends CereTTSWebServerService {

    private Context context_;
    /**
     * Created by the first getInstance_ call; later calls return it and ignore their context
     * argument.
     */
    private static CereTTSWebServerService_ instance_;

    private CereTTSWebServerService_(Context context) {
        context_ = context;
    }

    public static CereTTSWebServerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set to null while the bean is built and put back
            // afterwards, so building it does not register with whatever notifier is active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept so the singleton does not hold an Activity.
            instance_ = new CereTTSWebServerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Sets app before init() runs, so init() already sees the field filled.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        init();
    }

    @Override
    public void speak(final SpeakRequest request, final Callback<SpeakResponse> callback) {
        // speak returns at once; the superclass call runs later as a task on BackgroundExecutor
        // with no delay, and anything it throws goes to the default uncaught-exception handler.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    CereTTSWebServerService_.super.speak(request, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }
}
