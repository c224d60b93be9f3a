package com.application.xeropan.core.event;

/**
 * Posted when the user's subscription changed; userPro tells whether the user is pro now.
 */
public class ProSubscriptionEvent {

    private boolean userPro;

    public ProSubscriptionEvent(boolean userPro) {
        // This carries the new state, not the change: true means the user is pro now.
        this.userPro = userPro;
    }

    public boolean isUserPro() {
        return userPro;
    }
}
