package com.application.xeropan.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * A WebView whose client holds its activity only weakly, so a page that outlives the screen does
 * not keep the activity alive.
 */
public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(Context context) {
        super(context);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class MyWebViewClient extends WebViewClient {

        /**
         * Weak, so the client never keeps the activity alive; get() returns null once the activity
         * has been collected, so each use must check for that.
         */
        protected final WeakReference<Activity> activityRef;

        public MyWebViewClient(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
