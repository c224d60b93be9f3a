/*
 * Subclass of NotificationHelper that supplies its dependencies and moves overridden calls onto
 * the UI thread. getInstance_ builds one process-wide instance on the application context, and
 * init_ fills the inherited app, webServerService, salesFlowManager and resourceManager fields
 * from their own singleton accessors. Each override wraps the superclass call in a Runnable and
 * hands it to UiThreadExecutor.runTask with an empty id and zero delay, so the real work runs on
 * the UI thread whichever thread called.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.view.View;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationHelper_
    extends NotificationHelper
{

    /**
     * getInstance_ always passes the application context here. rootFragment_ is set only by the
     * two-argument constructor, which this class never calls.
     */
    private Context context_;
    private Object rootFragment_;
    private static NotificationHelper_ instance_;

    private NotificationHelper_(Context context) {
        context_ = context;
    }

    private NotificationHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The first call creates and initialises the instance; later calls return it and ignore their
     * context argument. The OnViewChangedNotifier is cleared while the instance is built and
     * initialised, and the previous notifier is put back afterwards.
     */
    public static NotificationHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding the Activity that
            // first requested it.
            instance_ = new NotificationHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Called once, from getInstance_, right after construction and before the instance is
     * returned.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        salesFlowManager = SalesFlowManager_.getInstance_(context_);
        resourceManager = ResourceManager_.getInstance_(context_);
    }

    @Override
    void cancelCallback() {
        // Empty task id and zero delay; the same wrapping repeats in every override below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.cancelCallback();
            }
        }
        , 0);
    }

    @Override
    void closeCallback() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.closeCallback();
            }
        }
        , 0);
    }

    @Override
    void navigateToClassroomPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.navigateToClassroomPage();
            }
        }
        , 0);
    }

    @Override
    void okCallback() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.okCallback();
            }
        }
        , 0);
    }

    @Override
    public void onClickHandleAndDisableCancelCallback(final View.OnClickListener okCallback, final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.onClickHandleAndDisableCancelCallback(okCallback, view);
            }
        }
        , 0);
    }

    @Override
    void showInfoBarOnUI() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.showInfoBarOnUI();
            }
        }
        , 0);
    }

    @Override
    public void showMessage(final Context context, final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.showMessage(context, notification);
            }
        }
        , 0);
    }

    @Override
    public void showMessage(final Context context, final NotificationDTO notification, final View.OnClickListener viewListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.showMessage(context, notification, viewListener);
            }
        }
        , 0);
    }

    @Override
    public void showMessage(final Context context, final NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.showMessage(context, notification, okCallback, cancelCallback);
            }
        }
        , 0);
    }

    @Override
    public void showMessage(final Context context, final boolean isOnlyPushes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.showMessage(context, isOnlyPushes);
            }
        }
        , 0);
    }

    @Override
    public void showMessageOnce(final Context context, final NotificationDTO notification, final View.OnClickListener okCallback, final View.OnClickListener cancelCallback) {
        // Same wrapping as the other overrides, with the Runnable stored in a local before it is
        // handed to runTask.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                NotificationHelper_.super.showMessageOnce(context, notification, okCallback, cancelCallback);
            }
        }
        ;
        UiThreadExecutor.runTask("", runnable, 0);
    }

}
