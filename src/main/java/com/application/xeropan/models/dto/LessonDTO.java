package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A full lesson: its type and level, its tests (expression tests for the expression learner), the
 * chat bot of a chat lesson and the expression lesson that goes with it, the language of its
 * content, the grammar it refers to, and the user's best result. A skeleton lesson is a
 * placeholder card shown while loading; sampleLesson marks a lesson loaded as a sample.
 */
public class LessonDTO extends DTO implements LessonVM {

    private String name;
    @SerializedName("lesson_type")
    private LessonType lessonType;
    /**
     * When true, the expression learner runs; its tests are in expressionTests.
     */
    @SerializedName("speak_bot_expression_learner")
    private boolean speakBotExpressionLearner;
    private int level;
    @SerializedName("lesson_content_language_id")
    private String lessonContentLanguageId;
    /**
     * Set only for chat lessons; null otherwise.
     */
    private ChatBotDTO chatbot;
    /**
     * 0 when the lesson has no expression lesson.
     */
    @SerializedName("expression_lesson_id")
    private int expressionLessonId;
    @SerializedName("expression_tests")
    private List<TestDTO> expressionTests;
    /**
     * The lesson's tests, one page each.
     */
    @SerializedName("tests")
    private List<TestDTO> tests;
    @SerializedName("grammar_references")
    private List<GrammarReference> grammarReferences;
    /**
     * Mapped from the JSON key "state", unlike UserDTO.state, which holds payment details.
     */
    @SerializedName("state")
    private SubscriptionState subscriptionState;
    @SerializedName("best_result")
    private int bestResult;
    @SerializedName("seen_before")
    private boolean seenBefore;
    /**
     * Not among the server's keys; set by the skeleton constructor for placeholder cards.
     */
    private boolean isSkeleton;
    /**
     * Set only through setSampleLesson in this class.
     */
    private boolean sampleLesson;

    /**
     * Keeps a no-argument constructor next to the skeleton one, which Gson uses when parsing.
     */
    public LessonDTO() {
    }

    /**
     * Everything but isSkeleton keeps its default: name and tests null, level and bestResult 0.
     */
    public LessonDTO(boolean isSkeleton) {
        this.isSkeleton = isSkeleton;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LessonType getLessonType() {
        return lessonType;
    }

    @Override
    public boolean isSpeakBotExpressionLearner() {
        return speakBotExpressionLearner;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The language code of the content (e.g. "de"); may be null.
     */
    public String getLessonContentLanguageId() {
        return lessonContentLanguageId;
    }

    public ChatBotDTO getChatbot() {
        return chatbot;
    }

    public int getExpressionLessonId() {
        return expressionLessonId;
    }

    public List<TestDTO> getTests() {
        return tests;
    }

    public List<TestDTO> getExpressionTests() {
        return expressionTests;
    }

    public List<GrammarReference> getGrammarReferences() {
        return grammarReferences;
    }

    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    public int getBestResult() {
        return bestResult;
    }

    /**
     * Overwrites the server's value; there is no check that the new result is higher.
     */
    public void setBestResult(int bestResult) {
        this.bestResult = bestResult;
    }

    public boolean seenBefore() {
        return seenBefore;
    }

    public void setSeenBefore(boolean seenBefore) {
        this.seenBefore = seenBefore;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setSampleLesson(boolean sampleLesson) {
        this.sampleLesson = sampleLesson;
    }

    /**
     * A grammar item the lesson refers to, listed after the lesson's results.
     */
    public static class GrammarReference implements CrossReferenceItemVM, Serializable {

        private static final long serialVersionUID = 1L;
    }
}
