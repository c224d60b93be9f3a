package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

/**
 * Points a lesson added to one skill, with the user's level in that skill before the lesson was
 * evaluated. last marks the final skill of the list.
 */
public class SkillRateVM {

    private final int achievedPoint;
    private final int rate;
    /**
     * Set by the caller; nothing here checks that only the final item has it.
     */
    private final boolean last;
    /**
     * May be null; stored as passed, not copied.
     */
    private final LevelDTO userSkillsBeforeEvaluation;

    public SkillRateVM(int achievedPoint, int rate, boolean last, LevelDTO userSkillsBeforeEvaluation) {
        this.achievedPoint = achievedPoint;
        this.rate = rate;
        this.last = last;
        this.userSkillsBeforeEvaluation = userSkillsBeforeEvaluation;
    }

    public int getAchievedPoint() {
        return achievedPoint;
    }

    public LevelDTO getUserSkillsBeforeEvaluation() {
        return userSkillsBeforeEvaluation;
    }
}
