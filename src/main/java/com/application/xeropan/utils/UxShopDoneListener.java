/*
 * jdeferred done callback that casts the resolved value to UxShopFragment and passes it to
 * NotificationHelper.handleUxShopFragmentDone. A resolved value of any other type throws
 * ClassCastException.
 */
package com.application.xeropan.utils;

import com.application.xeropan.fragments.UxShopFragment;

public final class UxShopDoneListener implements org.jdeferred.DoneCallback<Object> {
    private final NotificationHelper notificationHelper;

    public UxShopDoneListener(NotificationHelper notificationHelper) {
        this.notificationHelper = notificationHelper;
    }

    @Override
    public final void onDone(Object obj) {
        this.notificationHelper.handleUxShopFragmentDone((UxShopFragment) obj);
    }
}
