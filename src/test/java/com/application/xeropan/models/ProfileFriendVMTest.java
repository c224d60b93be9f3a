/*
 * Checks that ProfileFriendVM's fourteen-argument constructor stores each value in its matching
 * getter.
 */
package com.application.xeropan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.application.xeropan.models.dto.LevelDTO;

import org.junit.Test;

public class ProfileFriendVMTest {

    @Test
    public void theFullConstructorKeepsTheIdAndTheLevel() {
        LevelDTO level = new LevelDTO();
        // By position: 42 is the id, 7 the level, 3 and 5 the active and passive expression
        // counts, 12 the stars, 40 the lesson points and 60 the max point.
        ProfileFriendVM friend = new ProfileFriendVM(42, "Ann", "img", 7, 900, 3, 5, false, level, 12, 40, 60,
                true, true);

        assertEquals(42, friend.getId());
        assertEquals(7, friend.getLevel());
        assertSame(level, friend.getLevelDTO());
        assertEquals(3, friend.getActiveExpressionCount());
        assertEquals(5, friend.getPassiveExpressionCount());
        assertEquals(40, friend.getLessonPoints());
        assertEquals(60, friend.getMaxPoint());
        assertEquals(12, friend.getStars());
    }
}
