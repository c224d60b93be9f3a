package com.application.xeropan.models.enums;

/**
 * Which intro the lesson intro screen shows.
 */
public enum LessonIntroType {
    /**
     * Only the teachbot intro exists; LessonSettingsManager records whether it was shown.
     */
    TEACHBOT_INTRO
}
