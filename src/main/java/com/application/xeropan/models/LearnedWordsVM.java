package com.application.xeropan.models;

import com.application.xeropan.models.dto.ExpressionDTO;

import java.util.List;

/**
 * Words shown after a lesson: the expressions learned in it, with the user's active and passive
 * expression counts and vocabulary level.
 */
public class LearnedWordsVM {

    private final int activeExpressionCount;
    private final int passiveExpressionCount;
    private final int vocabularyLevel;
    private final List<ExpressionDTO> expressions;
    /**
     * True when the expressions come from a sample lesson.
     */
    private boolean sampleTestExpressions;

    public LearnedWordsVM(int activeExpressionCount, int passiveExpressionCount, int vocabularyLevel, List<ExpressionDTO> expressions) {
        this.activeExpressionCount = activeExpressionCount;
        this.passiveExpressionCount = passiveExpressionCount;
        this.vocabularyLevel = vocabularyLevel;
        // The list is stored as passed, so later changes by the caller show here.
        this.expressions = expressions;
    }

    /**
     * Returns a count, not the active expressions themselves.
     */
    public int getActive() {
        return activeExpressionCount;
    }

    public int getPassive() {
        return passiveExpressionCount;
    }

    public int getVocabularyLevel() {
        return vocabularyLevel;
    }

    public boolean isSampleTestExpressions() {
        return sampleTestExpressions;
    }

    /**
     * Null when the constructor was given null.
     */
    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public void setSampleTestExpressions(boolean sampleTestExpressions) {
        this.sampleTestExpressions = sampleTestExpressions;
    }
}
