package com.application.xeropan.classroom.model;

/**
 * Asks the game screen to load the current island again.
 */
public class ReloadIslandEvent {
}
