package com.application.xeropan.core.event;

/**
 * Posted when another island is shown.
 */
public class IslandChangedEvent {
}
