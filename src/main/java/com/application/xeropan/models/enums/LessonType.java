package com.application.xeropan.models.enums;

/**
 * Kinds of lessons; the type decides how a lesson is started, shown and evaluated.
 */
public enum LessonType {
    /**
     * LessonManager.startLesson passes a lesson's type to the content screen alongside its id.
     */
    LESSON,
    GRAMMAR,
    OVERALL_LESSON,
    GRAMMAR_OVERALL_LESSON,
    PRONUNCIATION_LESSON,
    CHECKPOINT,
    VOCABULARY_PRACTICE,
    EXPRESSION_LEARNER,
    DAILY,
    BONUS_LESSON,
    EXERCISE,
    CHAT_BOT
}
