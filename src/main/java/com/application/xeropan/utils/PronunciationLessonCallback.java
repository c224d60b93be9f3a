package com.application.xeropan.utils;

/**
 * Gets what the speech recogniser heard in a pronunciation test: partial text while the user
 * speaks and the final text.
 */
public interface PronunciationLessonCallback {

    /**
     * Called with the final recognised text.
     */
    void onExpressionResult(String recognized);

    /**
     * Called with partial text while the user is still speaking.
     */
    void onExpressionPartials(String recognized);
}
