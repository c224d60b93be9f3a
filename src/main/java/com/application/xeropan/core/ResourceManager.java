package com.application.xeropan.core;

import android.content.Context;

import com.application.xeropan.R;

import org.androidannotations.annotations.EBean;

/**
 * Texts that the screens read from the resources in the language of the given context.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ResourceManager {

    /**
     * The context is passed on every call rather than kept, so the text follows the locale of the
     * caller's context.
     */
    public String getChatMessageOnboarding1Text(Context context) {
        return context.getString(R.string.ChatMessage_Onboarding_1);
    }

    public String getChatMessageOnboarding5(Context context) {
        return context.getString(R.string.ChatMessage_Onboarding_5);
    }

    public String getSrGooglePermissionMessage(Context context) {
        return context.getString(R.string.sr_google_permission_message);
    }
}
