package com.application.xeropan.models.enums;

import com.application.xeropan.R;

/**
 * Tabs of the expression learner: unknown, passive and active words. Each has its indicator
 * colour, the title of its practice button and the expression group its lessons are built from.
 */
public enum ExpressionLearnerTab {
    /**
     * Constant order is not the display order; each screen lists its own tabs in
     * ExpressionLearnerType.
     */
    UNKNOWN_WORDS(R.color.expression_learner_tab_unknown_words, R.string.expression_learner_practice_unknown_words, ExpressionGroup.UNKNOWN),
    PASSIVE_WORDS(R.color.expression_learner_tab_passive_words, R.string.expression_learner_practice_passive_words, ExpressionGroup.PASSIVE),
    ACTIVE_WORDS(R.color.expression_learner_tab_active_words, R.string.expression_learner_practice_active_words, ExpressionGroup.ACTIVE);

    private final int colorRes;
    private final int practiceButtonTitleRes;
    private final ExpressionGroup expressionGroup;

    /**
     * Both int arguments are Android resource ids, a colour and a string, not the values
     * themselves.
     */
    ExpressionLearnerTab(int colorRes, int practiceButtonTitleRes, ExpressionGroup expressionGroup) {
        this.colorRes = colorRes;
        this.practiceButtonTitleRes = practiceButtonTitleRes;
        this.expressionGroup = expressionGroup;
    }

    public int getColorRes() {
        return colorRes;
    }

    public ExpressionGroup getExpressionGroup() {
        return expressionGroup;
    }

    public int getPracticeButtonTitleRes() {
        return practiceButtonTitleRes;
    }

    /**
     * Group of expressions a tab lists; the key is sent when a practice lesson is requested.
     */
    public enum ExpressionGroup {
        /**
         * The key strings go into the practice lesson request, so changing a key changes what the
         * server receives.
         */
        UNKNOWN("unknown"),
        PASSIVE("passive"),
        ACTIVE("active");

        private final String key;

        ExpressionGroup(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
