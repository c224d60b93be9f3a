package com.application.xeropan.profile.helper;

import android.view.View;

import com.application.xeropan.utils.UiUtils;

/**
 * Turns the taps of the league screen off while a profile opened from it is starting, and on again.
 */
public class LeagueInvoker {

    private final View root;

    public LeagueInvoker(View root) {
        this.root = root;
    }

    public void setScreenEnabled(boolean enabled) {
        // A null root makes this do nothing, so an invoker built without a view is harmless.
        if (root != null) {
            UiUtils.setEnabledAll(root, enabled);
        }
    }

    /**
     * Told by a league row that it is opening a profile.
     */
    public interface ScreenCallback {
        void disableScreen();
    }
}
