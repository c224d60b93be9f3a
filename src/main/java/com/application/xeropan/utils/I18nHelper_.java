/*
 * Keeps one I18nHelper_ per process, built on the first getInstance_ call with the application
 * context, so its string lookups hold no Activity.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton subclass of I18nHelper holding the application context.
 */
public final class I18nHelper_
    extends I18nHelper
{

    private Context context_;
    private static I18nHelper_ instance_;

    private I18nHelper_(Context context) {
        context_ = context;
    }

    public static I18nHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the singleton is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new I18nHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Fills the @RootContext field that I18nHelper's getters read.
        this.context = context_;
    }
}
