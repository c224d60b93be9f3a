package com.application.xeropan.core.event;

/**
 * Posted after a login, with the user's current island and the screen the login came from.
 */
public class LoggedInAndUpdateIslandEvent {

    /**
     * Where the login happened.
     */
    public enum LoginContext {
        /**
         * CONTACTS is the only value, so the context is always CONTACTS or null.
         */
        CONTACTS
    }

    private int island;
    private LoginContext loginContext;

    public LoggedInAndUpdateIslandEvent(int island, LoginContext loginContext) {
        this.island = island;
        this.loginContext = loginContext;
    }
}
