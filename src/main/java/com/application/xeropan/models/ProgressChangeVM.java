/*
 * Describes one progress bar's change: a level, a point range from minPoint to maxPoint, the
 * points reached and the points just added, plus an optional title, SkillType and two LevelDTO
 * snapshots. Three constructors fill different subsets and leave the rest at 0 or null. toString
 * renders the fields as one debug line. LessonSkillsVM builds one row per skill with the
 * eight-argument constructor.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.LevelDTO;

public class ProgressChangeVM {
    /**
     * Set only by the six-argument constructor or setLevelDTO, and not printed by toString.
     */
    private LevelDTO levelDTO;
    private int level;
    private int minPoint;
    private int maxPoint;
    private int achievedPoint;
    private int plusPoint;
    private String title;
    private SkillType skillType;
    /**
     * Set only by the eight-argument constructor or setUserSkillsBeforeEvaluation.
     */
    private LevelDTO userSkillsBeforeEvaluation;

    public ProgressChangeVM() {
    }

    /**
     * Leaves title, skillType and both LevelDTO fields null.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint) {
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
    }

    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint, LevelDTO levelDTO) {
        this.levelDTO = levelDTO;
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
    }

    /**
     * levelDTO stays null with this constructor; only userSkillsBeforeEvaluation receives a
     * LevelDTO.
     */
    public ProgressChangeVM(int level, int minPoint, int maxPoint, int achievedPoint, int plusPoint, String title, SkillType skillType, LevelDTO userSkillsBeforeEvaluation) {
        this.level = level;
        this.minPoint = minPoint;
        this.maxPoint = maxPoint;
        this.achievedPoint = achievedPoint;
        this.plusPoint = plusPoint;
        this.title = title;
        this.skillType = skillType;
        this.userSkillsBeforeEvaluation = userSkillsBeforeEvaluation;
    }

    public int getAchievedPoint() {
        return this.achievedPoint;
    }

    public int getLevel() {
        return this.level;
    }

    public LevelDTO getLevelDTO() {
        return this.levelDTO;
    }

    public int getMaxPoint() {
        return this.maxPoint;
    }

    public int getMinPoint() {
        return this.minPoint;
    }

    public int getPlusPoint() {
        return this.plusPoint;
    }

    public SkillType getSkillType() {
        return this.skillType;
    }

    public String getTitle() {
        return this.title;
    }

    public LevelDTO getUserSkillsBeforeEvaluation() {
        return this.userSkillsBeforeEvaluation;
    }

    public void setAchievedPoint(int achievedPoint) {
        this.achievedPoint = achievedPoint;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelDTO(LevelDTO levelDTO) {
        this.levelDTO = levelDTO;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public void setPlusPoint(int plusPoint) {
        this.plusPoint = plusPoint;
    }

    public void setSkillType(SkillType skillType) {
        this.skillType = skillType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserSkillsBeforeEvaluation(LevelDTO levelDTO) {
        this.userSkillsBeforeEvaluation = levelDTO;
    }

    /**
     * Example: level 3, range 100 to 200, achieved 150, plus 20, title Writing, skill WRITING and
     * no snapshot give ProgressChangeVM{level=3, minPoint=100, maxPoint=200, achievedPoint=150,
     * plusPoint=20, title='Writing', skillType=WRITING, beforeEval=NULL}. A null title prints as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ProgressChangeVM{level=");
        stringBuilder.append(this.level);
        stringBuilder.append(", minPoint=");
        stringBuilder.append(this.minPoint);
        stringBuilder.append(", maxPoint=");
        stringBuilder.append(this.maxPoint);
        stringBuilder.append(", achievedPoint=");
        stringBuilder.append(this.achievedPoint);
        stringBuilder.append(", plusPoint=");
        stringBuilder.append(this.plusPoint);
        stringBuilder.append(", title='");
        stringBuilder.append(this.title);
        stringBuilder.append('\'');
        stringBuilder.append(", skillType=");
        stringBuilder.append(this.skillType);
        stringBuilder.append(", beforeEval=");
        LevelDTO levelDTO = this.userSkillsBeforeEvaluation;
        // The explicit check prints NULL in capitals for a missing snapshot, instead of the null
        // that appending a null reference would print.
        String str = (levelDTO != null) ? levelDTO.toString() : "NULL";
        stringBuilder.append(str);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
    /**
     * Declared in the same order as the rows LessonSkillsVM returns.
     */
    public enum SkillType {
        WRITING,
        READING,
        SPEAKING,
        LISTENING,
        VOCABULARY
    }
}
