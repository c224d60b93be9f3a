package com.application.xeropan.presentation;

import android.content.Context;

/**
 * Fetches the advertisement of a place in the app. This build has no ad network, so every fetch
 * fails and the caller shows its fallback.
 */
public class UxAdManager {

    public enum Type {
        EXPRESSION_CARD_AD
    }

    /**
     * The context and type are not kept.
     */
    public UxAdManager(Context context, Type type) {
    }

    public void fetchAdvertisement(UxAdListener listener) {
        // Called before fetchAdvertisement returns, and no other callback follows.
        listener.onAdFailedToLoad(0);
    }
}
