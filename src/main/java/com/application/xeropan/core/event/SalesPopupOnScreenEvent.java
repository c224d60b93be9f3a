package com.application.xeropan.core.event;

/**
 * Posted when a sales popup is on screen; it settles the notification chain parked for it.
 */
public class SalesPopupOnScreenEvent {
}
