package com.application.xeropan.profile.controller;

/**
 * The profile page that holds the section fragments; each section tells it when its views are bound.
 */
public interface ProfilePageProvider {

    /**
     * @param tag the TAG of the section fragment that finished
     */
    void viewBindingFinished(String tag);
}
