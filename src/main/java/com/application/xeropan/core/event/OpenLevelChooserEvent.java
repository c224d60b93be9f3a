package com.application.xeropan.core.event;

/**
 * Asks the game screen to open the level chooser; fromProfile is true when asked from the profile.
 */
public class OpenLevelChooserEvent {

    private boolean fromProfile;

    /**
     * false means the chooser was asked for from somewhere other than the profile.
     */
    public OpenLevelChooserEvent(boolean fromProfile) {
        this.fromProfile = fromProfile;
    }

    public boolean isFromProfile() {
        return fromProfile;
    }
}
