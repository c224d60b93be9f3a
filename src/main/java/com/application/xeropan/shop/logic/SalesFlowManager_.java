/*
 * Builds and hands out one process-wide SalesFlowManager_. It sets the application and web service
 * fields that refreshUser in the parent relies on, so callers must go through getInstance_ and not
 * a constructor.
 */
package com.application.xeropan.shop.logic;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass of the singleton bean SalesFlowManager: one process-wide instance, built
 * on the first getInstance_ call.
 */
public final class SalesFlowManager_
    extends SalesFlowManager
{

    private Context context_;
    private static SalesFlowManager_ instance_;

    private SalesFlowManager_(Context context) {
        context_ = context;
    }

    public static SalesFlowManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set to null while the instance is built, then put back,
            // so the notifier of whatever screen is running is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SalesFlowManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }
}
