package com.application.xeropan.lesson_catalogue;

/**
 * Told when a lesson opened from the catalogue is closed; state is the result code of the lesson
 * screen (200 when the lesson was solved).
 */
public interface LessonCatalogueDoneCallback {

    /**
     * Also called when the details screen from lessonInfoOpened closes.
     */
    void lessonClosed(int state);
}
