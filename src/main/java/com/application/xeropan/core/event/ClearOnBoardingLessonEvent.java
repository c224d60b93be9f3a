package com.application.xeropan.core.event;

/**
 * Posted when the game screen opens after the onboarding lesson, so its state is cleared.
 */
public class ClearOnBoardingLessonEvent {
}
