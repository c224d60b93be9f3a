package com.application.xeropan.game;

import android.view.View;

/**
 * The exit popup's ok button: leaves the app.
 */
public final class ExitPopupListener implements View.OnClickListener {
    private final GameActivity activity;

    public ExitPopupListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed on to the activity's exit handler.
        activity.onExitClick(view);
    }
}
