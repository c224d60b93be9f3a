package com.application.xeropan.core.event;

/**
 * Asks the game screen to start a lesson.
 */
public class StartLessonEvent {
}
