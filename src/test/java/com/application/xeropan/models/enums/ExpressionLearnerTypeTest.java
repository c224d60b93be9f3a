/*
 * Checks the tab layout of each ExpressionLearnerType: how many tabs it has and which tab sits at
 * which position.
 */
package com.application.xeropan.models.enums;

import static com.application.xeropan.models.enums.ExpressionLearnerTab.ACTIVE_WORDS;
import static com.application.xeropan.models.enums.ExpressionLearnerTab.PASSIVE_WORDS;
import static com.application.xeropan.models.enums.ExpressionLearnerTab.UNKNOWN_WORDS;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExpressionLearnerTypeTest {

    @Test
    public void ownWordsHaveTwoTabsAndTheOtherScreensPutUnknownWordsFirst() {
        ExpressionLearnerType own = ExpressionLearnerType.ACTIVE_AND_PASSIVE_EXPRESSIONS;
        assertEquals(2, own.getTabsSize());
        // The two-tab layout puts passive words first and active words second.
        assertEquals(0, own.getTabPosition(PASSIVE_WORDS));
        assertEquals(1, own.getTabPosition(ACTIVE_WORDS));
        // A tab that the layout does not have reports position -1.
        assertEquals(-1, own.getTabPosition(UNKNOWN_WORDS));
        for (ExpressionLearnerType type : new ExpressionLearnerType[]{ExpressionLearnerType.FAVOURITE_EXPRESSIONS,
                ExpressionLearnerType.CATEGORY_EXPRESSIONS}) {
            assertEquals(3, type.getTabsSize());
            // Both three-tab layouts start with unknown words and end with active words.
            assertEquals(UNKNOWN_WORDS, type.getTabAtPosition(0));
            assertEquals(ACTIVE_WORDS, type.getTabAtPosition(2));
        }
    }
}
