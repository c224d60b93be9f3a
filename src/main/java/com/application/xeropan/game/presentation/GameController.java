package com.application.xeropan.game.presentation;

/**
 * What the bottom bar's buttons open.
 */
public interface GameController {

    /**
     * Shows the island page; the return value tells whether the click was taken as handled.
     */
    boolean showIsland();

    /**
     * Unlike showIsland, these return nothing, so a caller cannot tell whether the click was
     * handled.
     */
    void showProfileAndNotifications();

    void showMap();

    void showMyClasses();

    void showShop();

    void showProfile();

    void showLibrary();
}
