/*
 * A stand-in for the Facebook SDK's LoginManager (sign-in service, can't be had here). The login
 * "screen" is an activity started for a result under the SDK's login request code, with the
 * action LOGIN_ACTION; whoever answers it (a person, or a test) returns RESULT_OK with the
 * user's token in the extra EXTRA_ACCESS_TOKEN, or RESULT_CANCELED.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    /** The SDK's login request code (its offset plus 0). */
    public static final int LOGIN_REQUEST_CODE = FacebookSdk.CALLBACK_REQUEST_CODE_OFFSET;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /** Opens the login screen from the fragment; the start is posted to the main thread. */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        // The SDK opens its own login screen; this made-up action needs an app or test to answer
        // it.
        final Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }
            }
        });
    }

    /** Hands the login screen's answer to the callback registered with the manager. */
    public synchronized boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null) {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN))));
        } else {
            callback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
