package com.application.xeropan;

import android.widget.CompoundButton;

/**
 * A switch listener that does nothing: the switch's state is only read when the settings are sent.
 */
public final class NoOpToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One shared instance is enough, since the listener keeps no state.
     */
    public static final NoOpToggleListener INSTANCE = new NoOpToggleListener();

    private NoOpToggleListener() {
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
    }
}
