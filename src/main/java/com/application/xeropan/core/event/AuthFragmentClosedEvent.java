package com.application.xeropan.core.event;

/**
 * Posted when an auth overlay closes.
 */
public class AuthFragmentClosedEvent {
}
