/*
 * Gives fragments the application object and shared service beans, filled in by
 * AndroidAnnotations, plus loading-overlay methods that pass each call and its arguments unchanged
 * to the XActivity method of the same name. The @UiThread mark posts each call to the main thread,
 * so background work may call these methods, and the host is looked up only when the posted body
 * runs.
 */
package com.application.xeropan.core;

import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.UserActionManager;
import com.application.xeropan.views.PulseLoadingView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Base of the app's fragments. It holds the shared services and hands the loading overlays over
 * to its XActivity host; in another host they do nothing.
 */
@EFragment
public class XFragment extends Fragment {

    @App
    protected XeropanApplication app;

    @Bean
    protected NotificationHelper notificationHelper;

    @Bean
    protected UserActionManager userActionManager;

    @Bean
    protected XAudioManager audioManager;

    @Bean
    protected WebServerService webServerService;

    /**
     * The host activity when it is an XActivity, otherwise null.
     */
    public XActivity getXActivity() {
        // getActivity is null while the fragment is detached, and instanceof is false for null, so
        // a detached fragment also gets null here.
        return getActivity() instanceof XActivity ? (XActivity) getActivity() : null;
    }

    /**
     * Runs once the fragment's views are bound, before the fragment's own setup.
     */
    protected void setupBase() {
    }

    @UiThread
    public void showFullScreenLoading(int fadeInDuration, float alpha) {
        // The host is looked up when the body runs on the main thread, so a fragment detached
        // between the call and that run drops the request.
        if (getXActivity() != null) {
            getXActivity().showFullScreenLoading(fadeInDuration, alpha);
        }
    }

    @UiThread
    public void hideFullScreenLoading(PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        if (getXActivity() != null) {
            getXActivity().hideFullScreenLoading(doneCallback, callbackOnEnd);
        }
    }

    /**
     * Each overload forwards to the XActivity overload with the same arguments; no argument is
     * defaulted here.
     */
    @UiThread
    public void showXLoading(int fadeInDuration) {
        if (getXActivity() != null) {
            getXActivity().showXLoading(fadeInDuration);
        }
    }

    @UiThread
    public void showXLoading(int fadeInDuration, float alpha) {
        if (getXActivity() != null) {
            getXActivity().showXLoading(fadeInDuration, alpha);
        }
    }

    @UiThread
    public void hideXLoading() {
        if (getXActivity() != null) {
            getXActivity().hideXLoading();
        }
    }

    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback) {
        if (getXActivity() != null) {
            getXActivity().hideXLoading(doneCallback);
        }
    }

    /**
     * With no XActivity host the doneCallback is never called, whatever callbackOnEnd says, so a
     * caller must not wait on it in that case.
     */
    @UiThread
    public void hideXLoading(PulseLoadingView.DoneCallback doneCallback, boolean callbackOnEnd) {
        if (getXActivity() != null) {
            getXActivity().hideXLoading(doneCallback, callbackOnEnd);
        }
    }
}
