/*
 * Is filled from the lesson details JSON by Gson. The SerializedName annotations map the
 * snake_case keys onto the camelCase fields, while name, expressions, friends and classmates match
 * their keys as written. The class has no setters of its own, and it also serves as a LessonVM
 * through its name, lesson type and speak-bot flag.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Details of one lesson for its details screen: the user's best result, the tests solved, the
 * skill rewards, the lesson's expressions and the friends and classmates who solved it.
 */
public class LessonInfoDTO extends DTO implements LessonVM {

    private String name;
    @SerializedName("lesson_type")
    private LessonType lessonType;
    @SerializedName("speak_bot_expression_learner")
    private boolean speakBotExpressionLearner;
    @SerializedName("best_result")
    private int bestResult;
    @SerializedName("tests_number")
    private int testsNumber;
    @SerializedName("success_tests")
    private int successTests;
    @SerializedName("skill_rewards")
    private List<SkillRewardDTO> skillRewards;
    /**
     * A list whose key is absent from the JSON stays null rather than empty, so callers must check
     * before iterating.
     */
    private List<ExpressionDTO> expressions;
    private List<FriendDTO> friends;
    private List<FriendDTO> classmates;

    public int getBestResult() {
        return bestResult;
    }

    public List<FriendDTO> getClassmates() {
        return classmates;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public List<FriendDTO> getFriends() {
        return friends;
    }

    @Override
    public LessonType getLessonType() {
        return lessonType;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<SkillRewardDTO> getSkillRewards() {
        return skillRewards;
    }

    /**
     * Together with testsNumber this gives a count solved out of a total. A missing key leaves
     * either one at 0, so a ratio built from them must guard against dividing by zero.
     */
    public int getSuccessTests() {
        return successTests;
    }

    public int getTestsNumber() {
        return testsNumber;
    }

    @Override
    public boolean isSpeakBotExpressionLearner() {
        return speakBotExpressionLearner;
    }
}
