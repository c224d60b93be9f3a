/*
 * A stand-in for the Facebook SDK's FacebookSdk (com.facebook:facebook-android-sdk), which is a
 * sign-in service that can't be had here. Only the request-code check that the app calls.
 */
package com.facebook;

public final class FacebookSdk {

    /** First request code of the SDK's range (the SDK's default offset, 0xface). */
    public static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;

    /** The SDK keeps 100 request codes from its offset on. */
    private static final int MAX_REQUEST_CODE_RANGE = 100;

    private FacebookSdk() {
    }

    /** True when the request code is one of the SDK's own (its login screen's, among others). */
    public static boolean isFacebookRequestCode(int requestCode) {
        // Here the offset is fixed; the SDK's can be set by the app.
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET
                && requestCode < CALLBACK_REQUEST_CODE_OFFSET + MAX_REQUEST_CODE_RANGE;
    }
}
