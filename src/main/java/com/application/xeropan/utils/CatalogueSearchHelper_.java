/*
 * Sets up CatalogueSearchHelper with a WebServerService taken from the supplied Context and runs
 * searchInCatalogueLessons on a background thread. Instances come only from the getInstance_
 * factories. rebind replaces the Context and runs init_ again, so the service is fetched afresh
 * for the new Context.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;

public final class CatalogueSearchHelper_ extends CatalogueSearchHelper {

    private Context context_;
    private Object rootFragment_;

    private CatalogueSearchHelper_(Context context) {
        context_ = context;
        init_();
    }

    private CatalogueSearchHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CatalogueSearchHelper_ getInstance_(Context context) {
        return new CatalogueSearchHelper_(context);
    }

    public static CatalogueSearchHelper_ getInstance_(Context context, Object rootFragment) {
        return new CatalogueSearchHelper_(context, rootFragment);
    }

    private void init_() {
        webServerService = WebServerService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void searchInCatalogueLessons() {
        // The task is queued with zero delay, and the parent's search body runs inside it rather
        // than on the caller's thread.
        org.androidannotations.api.BackgroundExecutor.Task task_ = new org.androidannotations.api.BackgroundExecutor.Task("",0,""){
            public void execute(){
                try {
                    CatalogueSearchHelper_.super.searchInCatalogueLessons();
                } catch (Throwable e) {
                    // Nothing waits on this task, so any Throwable is passed to the default
                    // uncaught-exception handler on the worker thread instead of being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }
}
