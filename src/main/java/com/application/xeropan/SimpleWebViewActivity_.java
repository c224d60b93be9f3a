/*
 * Copies the intent's extras into SimpleWebViewActivity's fields before its onCreate runs, and
 * again whenever setIntent hands it a new intent. IntentBuilder_ writes the same keys, so a caller
 * such as SettingsActivity.openWebPage chains title(...) and url(...) and then starts it. The key
 * constants are the contract between the two sides.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * SimpleWebViewActivity with its intent extras read before it is set up.
 */
public final class SimpleWebViewActivity_ extends SimpleWebViewActivity {

    /**
     * Each key must equal the one injectExtras_ reads; renaming one side alone leaves that extra
     * at its default.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String URL_EXTRA = "url";
    public final static String CUSTOM_HTML_EXTRA = "customHtml";
    public final static String SHARE_URL_EXTRA = "shareUrl";
    public final static String SHARE_HASH_EXTRA = "shareHash";
    public final static String DISABLE_REFRESH_LOCALE_EXTRA = "disableRefreshLocale";
    public final static String HIDE_COIN_EXTRA = "hideCoin";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate because the parent's onCreate reads title, url
        // and customHtml to fill its views.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent with no extras gives null here and leaves every field at its default. Within a
        // bundle, a missing key keeps the field's current value rather than resetting it.
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(CUSTOM_HTML_EXTRA)) {
                customHtml = extras_.getString(CUSTOM_HTML_EXTRA);
            }
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                shareUrl = extras_.getString(SHARE_URL_EXTRA);
            }
            if (extras_.containsKey(SHARE_HASH_EXTRA)) {
                shareHash = extras_.getString(SHARE_HASH_EXTRA);
            }
            if (extras_.containsKey(DISABLE_REFRESH_LOCALE_EXTRA)) {
                disableRefreshLocale = extras_.getBoolean(DISABLE_REFRESH_LOCALE_EXTRA);
            }
            if (extras_.containsKey(HIDE_COIN_EXTRA)) {
                hideCoin = extras_.getBoolean(HIDE_COIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed; this does not reload the title and page already shown.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SimpleWebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent, and the
            // fragment is kept so that a result returns to it.
            super(fragment.getActivity(), SimpleWebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public IntentBuilder_ customHtml(String customHtml) {
            return super.extra(CUSTOM_HTML_EXTRA, customHtml);
        }

        public IntentBuilder_ shareUrl(String shareUrl) {
            return super.extra(SHARE_URL_EXTRA, shareUrl);
        }

        public IntentBuilder_ shareHash(String shareHash) {
            return super.extra(SHARE_HASH_EXTRA, shareHash);
        }

        public IntentBuilder_ disableRefreshLocale(boolean disableRefreshLocale) {
            return super.extra(DISABLE_REFRESH_LOCALE_EXTRA, disableRefreshLocale);
        }

        public IntentBuilder_ hideCoin(boolean hideCoin) {
            return super.extra(HIDE_COIN_EXTRA, hideCoin);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts the activity itself so onActivityResult reaches the fragment. An
            // Activity context uses ActivityCompat with the last options. Any other context starts
            // without a result, so requestCode is dropped.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
