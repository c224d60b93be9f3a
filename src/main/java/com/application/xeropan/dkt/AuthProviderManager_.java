package com.application.xeropan.dkt;

import android.content.Context;

/**
 * Generated-style subclass of the bean AuthProviderManager: a new instance for each getInstance_
 * call.
 */
public final class AuthProviderManager_ extends AuthProviderManager {

    private Context context_;

    private AuthProviderManager_(Context context) {
        context_ = context;
    }

    public static AuthProviderManager_ getInstance_(Context context) {
        // No instance is shared: each call builds a fresh bean with its own context.
        return new AuthProviderManager_(context);
    }

    /**
     * Only the context is swapped; nothing is re-created.
     */
    public void rebind(Context context) {
        context_ = context;
    }
}
