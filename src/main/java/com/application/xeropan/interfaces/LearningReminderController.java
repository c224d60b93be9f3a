package com.application.xeropan.interfaces;

/**
 * The screen that hosts the learning reminder settings.
 */
public interface LearningReminderController {

    void reminderBindFinished();

    void reminderEnabled(boolean enabled);
}
