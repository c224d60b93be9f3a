package com.application.xeropan.core.event;

/**
 * Asks the game screen to open with the pro offer dialog.
 */
public class OpenWithProOfferDialogEvent {
}
