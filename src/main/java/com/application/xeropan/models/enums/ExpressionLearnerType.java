package com.application.xeropan.models.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Kinds of expression learner screens, each with its tabs in display order and the expression
 * type its lessons are requested for. The user's own words have two tabs (passive, active);
 * favourites and categories add the unknown words in front.
 */
public enum ExpressionLearnerType {
    /**
     * A pager position indexes into this list, so reordering it changes which tab each position
     * shows.
     */
    ACTIVE_AND_PASSIVE_EXPRESSIONS(ExpressionType.ALL,
            Arrays.asList(ExpressionLearnerTab.PASSIVE_WORDS, ExpressionLearnerTab.ACTIVE_WORDS)),
    FAVOURITE_EXPRESSIONS(ExpressionType.FAVOURITE,
            Arrays.asList(ExpressionLearnerTab.UNKNOWN_WORDS, ExpressionLearnerTab.PASSIVE_WORDS, ExpressionLearnerTab.ACTIVE_WORDS)),
    CATEGORY_EXPRESSIONS(ExpressionType.CATEGORY,
            Arrays.asList(ExpressionLearnerTab.UNKNOWN_WORDS, ExpressionLearnerTab.PASSIVE_WORDS, ExpressionLearnerTab.ACTIVE_WORDS));

    private final ExpressionType expressionType;
    private final List<ExpressionLearnerTab> tabs;

    ExpressionLearnerType(ExpressionType expressionType, List<ExpressionLearnerTab> tabs) {
        this.expressionType = expressionType;
        this.tabs = tabs;
    }

    public ExpressionType getExpressionType() {
        return expressionType;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getTabsSize() minus 1, for example position 2
     * on the two-tab screen.
     */
    public ExpressionLearnerTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    /**
     * Index of the tab on this screen, or -1 when the screen has no such tab (or tab is null).
     */
    public int getTabPosition(ExpressionLearnerTab tab) {
        // Example: PASSIVE_WORDS is at 0 on ACTIVE_AND_PASSIVE_EXPRESSIONS but at 1 on the other
        // two screens.
        return tabs.indexOf(tab);
    }

    public int getTabsSize() {
        return tabs.size();
    }

    /**
     * Which expressions a screen works on; the key is sent when a practice lesson is requested.
     */
    public enum ExpressionType {
        ALL("all"),
        FAVOURITE("favourite"),
        CATEGORY("category");

        private final String key;

        ExpressionType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
