package com.application.xeropan.core.event;

/**
 * Asks the game screen to show the screen about the pro subscription.
 */
public class ShowMoreAboutPROScreenEvent {
}
