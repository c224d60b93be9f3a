package com.application.xeropan.presentation;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * What became of an advertisement fetch.
 */
public interface UxAdListener {

    void onAdLoaded(UnifiedNativeAdView adView);

    /** The user blocks ads (e.g. pro). */
    void onAdBlocked();

    /**
     * UxAdManager in this build always passes 0.
     */
    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdTimeOut();
}
