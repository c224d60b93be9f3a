/*
 * Checks that LessonSkillsVM turns the server's per-skill levels and the points each skill gained
 * into five progress entries, in the order writing, reading, speaking, listening, vocabulary. The
 * test builds a SkillPointDTO from JSON and five SkillRateVMs, then compares each entry against
 * numbers derived from its position.
 */
package com.application.xeropan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.SkillPointDTO;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonSkillsVMTest {

    /**
     * Server keys, in the same order as the SkillType constants and as TITLES, which the loops
     * index in step.
     */
    private static final String[] SKILLS = {"writing", "reading", "speaking", "listening", "vocabulary"};
    private static final String[] TITLES = {"Writing", "Reading", "Speaking", "Listening", "Vocabulary"};

    @Test
    public void buildsFiveProgressesInSkillOrderFromTheServerLevelsAndTheGainedPoints() {
        Gson gson = new Gson();
        StringBuilder json = new StringBuilder("{");
        LevelDTO[] before = new LevelDTO[5];
        // For skill i, n = i + 1 gives level n and 100n + 50 points, between 100n and 100n + 100.
        // For reading (i = 1): level 2, 250 points, range 200 to 300.
        for (int i = 0; i < 5; i++) {
            int n = i + 1;
            json.append(i > 0 ? "," : "").append('"').append(SKILLS[i]).append("\":{\"level\":").append(n)
                    .append(",\"points\":").append(100 * n + 50).append(",\"current_level_points\":").append(100 * n)
                    .append(",\"next_level_points\":").append(100 * n + 100).append('}');
            // The level-before snapshot for skill i has level i. It exists only so each entry can
            // be checked by identity to keep its own snapshot.
            before[i] = gson.fromJson("{\"level\":" + i + "}", LevelDTO.class);
        }
        SkillPointDTO skillPoints = gson.fromJson(json.append('}').toString(), SkillPointDTO.class);
        // The first argument is the points gained, 1 to 5, which getPlusPoint returns later.
        LessonSkillsVM skills = new LessonSkillsVM(new SkillRateVM(1, 0, false, before[0]),
                new SkillRateVM(2, 0, false, before[1]), new SkillRateVM(3, 0, false, before[2]),
                new SkillRateVM(4, 0, false, before[3]), new SkillRateVM(5, 0, true, before[4]));

        List<ProgressChangeVM> progresses = skills.getSkillRewardProgresses(skillPoints,
                RuntimeEnvironment.getApplication().getResources());

        assertEquals(5, progresses.size());
        for (int i = 0; i < 5; i++) {
            int n = i + 1;
            ProgressChangeVM progress = progresses.get(i);
            assertEquals(ProgressChangeVM.SkillType.values()[i], progress.getSkillType());
            assertEquals(TITLES[i], progress.getTitle());
            assertEquals(n, progress.getLevel());
            assertEquals(100 * n, progress.getMinPoint());
            assertEquals(100 * n + 100, progress.getMaxPoint());
            assertEquals(100 * n + 50, progress.getAchievedPoint());
            assertEquals(n, progress.getPlusPoint());
            assertSame(before[i], progress.getUserSkillsBeforeEvaluation());
        }
        // The returned list refuses additions.
        assertThrows(UnsupportedOperationException.class, () -> progresses.add(new ProgressChangeVM()));
    }
}
