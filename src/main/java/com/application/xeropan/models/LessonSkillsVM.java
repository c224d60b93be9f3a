/*
 * Holds one SkillRateVM for each of writing, reading, speaking, listening and vocabulary, and
 * merges them with a SkillPointDTO into ProgressChangeVM rows for display.
 * getSkillRewardProgresses takes each skill's level, point bounds and total from the DTO and the
 * earned points from the matching held rate. It reads the rates through the getters, so a setter
 * change shows up on the next call.
 */
package com.application.xeropan.models;

import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.SkillPointDTO;

import java.util.Arrays;
import java.util.List;

public class LessonSkillsVM {
    private SkillRateVM writing;
    private SkillRateVM reading;
    private SkillRateVM speaking;
    private SkillRateVM listening;
    private SkillRateVM vocabulary;

    /**
     * Stores the five rates as given; each must be non-null before getSkillRewardProgresses runs,
     * since that method reads all five.
     */
    public LessonSkillsVM(SkillRateVM writing, SkillRateVM reading, SkillRateVM speaking, SkillRateVM listening, SkillRateVM vocabulary) {
        this.writing = writing;
        this.reading = reading;
        this.speaking = speaking;
        this.listening = listening;
        this.vocabulary = vocabulary;
    }

    public SkillRateVM getListening() {
        return listening;
    }

    public SkillRateVM getReading() {
        return reading;
    }

    /**
     * Requires non-null resources and a skillPointDTO whose five skill entries are all non-null.
     * The result always has five rows in the order writing, reading, speaking, listening,
     * vocabulary, matching the SkillType order. Arrays.asList gives a fixed-size list: set works,
     * but add and remove throw UnsupportedOperationException.
     */
    public List<ProgressChangeVM> getSkillRewardProgresses(final SkillPointDTO skillPointDTO, final Resources resources) {
        // In each row the DTO's current and next level points become minPoint and maxPoint, its
        // total points become achievedPoint, and the rate's achieved point becomes plusPoint.
        // Example: writing level 3, current 100, next 200, points 150 and a rate of 20 give level
        // 3, range 100 to 200, achieved 150, plus 20.
        return Arrays.asList(
                new ProgressChangeVM(
                        skillPointDTO.getWriting().getLevel(),
                        skillPointDTO.getWriting().getCurrentLevelPoints(),
                        skillPointDTO.getWriting().getNextLevelPoints(),
                        skillPointDTO.getWriting().getPoints(),
                        getWriting().getAchievedPoint(),
                        resources.getString(R.string.writing),
                        ProgressChangeVM.SkillType.WRITING,
                        getWriting().getUserSkillsBeforeEvaluation()
                ),
                new ProgressChangeVM(
                        skillPointDTO.getReading().getLevel(),
                        skillPointDTO.getReading().getCurrentLevelPoints(),
                        skillPointDTO.getReading().getNextLevelPoints(),
                        skillPointDTO.getReading().getPoints(),
                        getReading().getAchievedPoint(),
                        resources.getString(R.string.reading),
                        ProgressChangeVM.SkillType.READING,
                        getReading().getUserSkillsBeforeEvaluation()
                ),
                new ProgressChangeVM(
                        skillPointDTO.getSpeaking().getLevel(),
                        skillPointDTO.getSpeaking().getCurrentLevelPoints(),
                        skillPointDTO.getSpeaking().getNextLevelPoints(),
                        skillPointDTO.getSpeaking().getPoints(),
                        getSpeaking().getAchievedPoint(),
                        resources.getString(R.string.speaking),
                        ProgressChangeVM.SkillType.SPEAKING,
                        getSpeaking().getUserSkillsBeforeEvaluation()
                ),
                new ProgressChangeVM(
                        skillPointDTO.getListening().getLevel(),
                        skillPointDTO.getListening().getCurrentLevelPoints(),
                        skillPointDTO.getListening().getNextLevelPoints(),
                        skillPointDTO.getListening().getPoints(),
                        getListening().getAchievedPoint(),
                        resources.getString(R.string.listening),
                        ProgressChangeVM.SkillType.LISTENING,
                        getListening().getUserSkillsBeforeEvaluation()
                ),
                new ProgressChangeVM(
                        skillPointDTO.getVocabulary().getLevel(),
                        skillPointDTO.getVocabulary().getCurrentLevelPoints(),
                        skillPointDTO.getVocabulary().getNextLevelPoints(),
                        skillPointDTO.getVocabulary().getPoints(),
                        getVocabulary().getAchievedPoint(),
                        resources.getString(R.string.vocabulary),
                        ProgressChangeVM.SkillType.VOCABULARY,
                        getVocabulary().getUserSkillsBeforeEvaluation()
                )
        );
    }

    public SkillRateVM getSpeaking() {
        return speaking;
    }

    public SkillRateVM getVocabulary() {
        return vocabulary;
    }

    public SkillRateVM getWriting() {
        return writing;
    }

    /**
     * Replacing one rate here changes only that skill's row on the next getSkillRewardProgresses
     * call.
     */
    public void setListening(SkillRateVM listening) {
        this.listening = listening;
    }

    public void setReading(SkillRateVM reading) {
        this.reading = reading;
    }

    public void setSpeaking(SkillRateVM speaking) {
        this.speaking = speaking;
    }

    public void setVocabulary(SkillRateVM vocabulary) {
        this.vocabulary = vocabulary;
    }

    public void setWriting(SkillRateVM writing) {
        this.writing = writing;
    }
}
