package com.application.xeropan.models.viewmodel;

import com.application.xeropan.models.enums.LessonType;

/**
 * What the lesson details screen needs to start a lesson or pick its pro popup.
 */
public interface LessonVM {

    int getId();

    String getName();

    LessonType getLessonType();

    /**
     * Checked together with the lesson type when choosing the pro popup.
     */
    boolean isSpeakBotExpressionLearner();
}
