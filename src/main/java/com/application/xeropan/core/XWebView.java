package com.application.xeropan.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The WebView that the HTML tests are drawn in.
 */
public class XWebView extends WebView {

    /** The test page (an app asset) that the HTML is shown in; its script runs the test. */
    static final String PAGE = "test_page.html";
    /** The mark in the page that the HTML takes the place of. */
    static final String CONTENT = "<!--content-->";

    public XWebView(Context context) {
        super(context);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given HTML inside the test page (UTF-8, the app's assets as base URL).
     */
    public void setPureHtml(String html) {
        // The page is read from the assets on every call. Every occurrence of the mark is
        // replaced; if the page has none, the HTML is not shown. The asset base URL lets relative
        // links in the HTML load app assets.
        loadDataWithBaseURL("file:///android_asset/", readPage().replace(CONTENT, html), "text/html", "utf-8", null);
    }

    private String readPage() {
        try (InputStream in = getContext().getAssets().open(PAGE)) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                page.write(buffer, 0, read);
            }
            // The bytes are decoded only after all of them are read, so a multi-byte character
            // split across two buffer reads stays whole.
            return page.toString("UTF-8");
        } catch (IOException e) {
            // A missing page fails the setPureHtml call with an unchecked exception.
            throw new IllegalStateException("no " + PAGE + " in the app's assets", e);
        }
    }

    /**
     * Drops the page history and the cache.
     */
    public void clear() {
        clearHistory();
        // true also deletes the cached disk files, not just the memory cache.
        clearCache(true);
    }
}
