package com.application.xeropan.utils;

/**
 * The pronunciation test, told whether the expression was said right and what was heard.
 */
public interface PronunciationLessonManager {

    /**
     * The heard text is passed whether or not the answer was correct.
     */
    void onResult(boolean correct, String recognized);
}
