/*
 * Checks which of ProgressChangeVM's two constructors stores the given LevelDTO as its level and
 * which stores it as the before-evaluation snapshot, and how toString prints each case.
 */
package com.application.xeropan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.application.xeropan.models.dto.LevelDTO;
import com.google.gson.Gson;

import org.junit.Test;

public class ProgressChangeVMTest {

    /**
     * Parsed from JSON that uses the server's key names and shared by both tests; its own toString
     * forms part of the second expected string.
     */
    private final LevelDTO level = new Gson().fromJson("{\"level\":2,\"points\":120,\"current_level_points\":100,"
            + "\"next_level_points\":200,\"old_level\":1}", LevelDTO.class);

    @Test
    public void theSixArgumentConstructorKeepsTheLevelApartFromTheSnapshot() {
        // The six-argument form keeps the level in getLevelDTO and leaves the snapshot null, which
        // toString prints as beforeEval=NULL.
        ProgressChangeVM vm = new ProgressChangeVM(3, 100, 200, 150, 20, level);

        assertSame(level, vm.getLevelDTO());
        assertNull(vm.getUserSkillsBeforeEvaluation());
        assertEquals("ProgressChangeVM{level=3, minPoint=100, maxPoint=200, achievedPoint=150, plusPoint=20, "
                + "title='null', skillType=null, beforeEval=NULL}", vm.toString());
    }

    @Test
    public void toStringPrintsTheSnapshotOfASkillReward() {
        // With a title and a skill type, the same object goes to the snapshot instead, and
        // getLevelDTO stays null.
        ProgressChangeVM vm = new ProgressChangeVM(3, 100, 200, 150, 20, "Writing",
                ProgressChangeVM.SkillType.WRITING, level);

        assertNull(vm.getLevelDTO());
        assertEquals("ProgressChangeVM{level=3, minPoint=100, maxPoint=200, achievedPoint=150, plusPoint=20, "
                + "title='Writing', skillType=WRITING, beforeEval=LevelDTO{level=2, points=120, "
                + "currentLevelPoints=100, nextLevelPoints=200, oldLevel=1, oldRank=null}}", vm.toString());
    }
}
