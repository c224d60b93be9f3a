/*
 * Checks how ABInfo reads its flags after Gson parses them from the server's JSON key names.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.models.enums.ProfessorTutorialTextType;
import com.google.gson.Gson;

import org.junit.Test;

public class ABInfoTest {

    private static ABInfo info(String json) {
        return new Gson().fromJson(json, ABInfo.class);
    }

    @Test
    public void theLessonTimeLimitFollowsTheStatisticsNotTheFlag() {
        // Any lesson_timer_statistics object, even an empty one, turns the limit on, while the
        // five-minute timer flag alone leaves it off.
        assertTrue(info("{\"lesson_timer_statistics\":{}}").hasTimeInLessonsLimit());
        assertFalse(info("{\"ab_test_5_minutes_timer\":true}").hasTimeInLessonsLimit());
    }

    @Test
    public void readsTheFlagsFromTheServerNamesAndKeepsTheNormalTutorialText() {
        ABInfo info = info("{\"ab_test_continue_where_you_left\":true,\"ab_test_missed_test_resolvable\":true,"
                + "\"ab_test_force_to_tap_on_the_first_thematics\":true,\"is_test_user\":true}");

        assertTrue(info.continueWithLastLearnedLesson());
        assertTrue(info.canRetryTest());
        assertTrue(info.shouldForceTapToFirstThematic());
        // This key is absent from the JSON and reads false.
        assertFalse(info.shouldScrollToFirstThematicAfterHighlight());
        assertTrue(info.isTestUser());
        // NORMAL comes back when the JSON has no tutorial text key.
        assertEquals(ProfessorTutorialTextType.NORMAL, info.getProfessorTutorialTextType());
    }
}
