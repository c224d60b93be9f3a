/*
 * Shows a title above a WebView that renders either the HTML handed in or the page at a url.
 * SimpleWebViewActivity_ fills the extra fields from the intent before onCreate reads them.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * A web page in the app: its title above, and the page at the url or the HTML it is handed.
 */
@EActivity
public class SimpleWebViewActivity extends AppCompatActivity {

    @Extra
    protected String title;
    @Extra
    protected String url;
    @Extra
    protected String customHtml;
    @Extra
    protected String shareUrl;
    @Extra
    protected String shareHash;
    @Extra
    protected boolean disableRefreshLocale;
    @Extra
    protected boolean hideCoin;

    protected TextView titleView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_view);
        titleView = findViewById(R.id.webViewTitle);
        webView = findViewById(R.id.webView);
        titleView.setText(title);
        // Inline HTML wins over the url, and with neither the view stays blank. With a null base
        // URL the HTML loads against about:blank.
        if (customHtml != null) {
            webView.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    public String getPageTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
