/*
 * Holds per-user experiment switches and related settings read from a JSON payload, with each
 * field bound to its JSON key through Gson's SerializedName and the id and error list inherited
 * from DTO. Callers read the switches through the boolean getters, and most of them can also be
 * overridden locally through the setters. Boolean keys missing from the payload stay false, and
 * the tutorial text type stays NORMAL.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.ProfessorTutorialTextType;
import com.google.gson.annotations.SerializedName;

public class ABInfo extends DTO {
    @SerializedName("ab_test_continue_where_you_left")
    protected boolean continueWithLastLearnedLesson;
    @SerializedName("ab_test_onboarding_lesson_or_island")
    protected boolean onBoardingLesson;
    @SerializedName("ab_test_onboarding_lesson_or_island_info")
    protected OnBoardingLessonInfoDTO onBoardingLessonInfo;
    @SerializedName("ab_test_missed_test_resolvable")
    protected boolean retryTest;
    @SerializedName("ab_test_5_minutes_timer")
    protected boolean timeInLessonsLimit;
    @SerializedName("lesson_timer_statistics")
    protected LessonTimerStatistics timerStatistics;
    @SerializedName("ab_test_onboarding_subscription_bigger_cta")
    protected boolean biggerOnboardingSubscriptionCTA;
    @SerializedName("ab_test_missed_test_resolvable_optional")
    protected boolean optionalAdaptiveTesting;
    @SerializedName("is_test_user")
    protected boolean isTestUser;
    @SerializedName("ab_test_force_to_tap_on_the_first_thematics")
    protected boolean forceTapToFirstThematic;
    @SerializedName("ab_test_force_to_tap_on_the_first_thematics_v2")
    protected boolean scrollToFirstThematicAfterHighlight;
    @SerializedName("ab_test_pro_label_visible_to_everyone")
    protected boolean proLabelVisibleToEveryone;
    @SerializedName("ab_test_pro_social_reference")
    protected boolean showSocialReference;
    @SerializedName("professor_tutorial_text")
    protected ProfessorTutorialTextType professorTutorialTextType = ProfessorTutorialTextType.NORMAL;

    public boolean showSocialReference() {
        return showSocialReference;
    }

    public boolean shouldForceTapToFirstThematic() {
        return forceTapToFirstThematic;
    }

    public boolean shouldScrollToFirstThematicAfterHighlight() {
        return scrollToFirstThematicAfterHighlight;
    }

    public boolean isProLabelVisibleToEveryone() {
        return proLabelVisibleToEveryone;
    }

    public boolean continueWithLastLearnedLesson() {
        return continueWithLastLearnedLesson;
    }

    public boolean canRetryTest() {
        return retryTest;
    }

    /**
     * Returns true whenever lesson timer statistics came with the payload or were given to
     * setTimerStatistics, whatever the ab_test_5_minutes_timer key held; null statistics give
     * false.
     */
    public boolean hasTimeInLessonsLimit() {
        return timerStatistics != null;
    }

    public boolean hasOnBoardingLesson() {
        return onBoardingLesson;
    }

    public OnBoardingLessonInfoDTO getOnBoardingLessonInfo() {
        return onBoardingLessonInfo;
    }

    public LessonTimerStatistics getTimerStatistics() {
        return timerStatistics;
    }

    /**
     * There is no setter for this switch, so only deserialization sets it.
     */
    public boolean hasBiggerOnboardingSubscriptionCTA() {
        return biggerOnboardingSubscriptionCTA;
    }

    public ProfessorTutorialTextType getProfessorTutorialTextType() {
        return professorTutorialTextType;
    }

    public void setContinueWithLastLearnedLesson(boolean continueWithLastLearnedLesson) {
        this.continueWithLastLearnedLesson = continueWithLastLearnedLesson;
    }

    public void setOnBoardingLesson(boolean onBoardingLesson) {
        this.onBoardingLesson = onBoardingLesson;
    }

    public void setOnBoardingLessonInfo(OnBoardingLessonInfoDTO onBoardingLessonInfo) {
        this.onBoardingLessonInfo = onBoardingLessonInfo;
    }

    public void setRetryTest(boolean retryTest) {
        this.retryTest = retryTest;
    }

    /**
     * Passing null here switches hasTimeInLessonsLimit to false.
     */
    public void setTimerStatistics(LessonTimerStatistics timerStatistics) {
        this.timerStatistics = timerStatistics;
    }

    public boolean isOptionalAdaptiveTesting() {
        return optionalAdaptiveTesting;
    }

    public void setOptionalAdaptiveTesting(boolean optionalAdaptiveTesting) {
        this.optionalAdaptiveTesting = optionalAdaptiveTesting;
    }

    public void setScrollToFirstThematicAfterHighlight(boolean scrollToFirstThematicAfterHighlight) {
        this.scrollToFirstThematicAfterHighlight = scrollToFirstThematicAfterHighlight;
    }

    public void setProLabelVisibleToEveryone(boolean proLabelVisibleToEveryone) {
        this.proLabelVisibleToEveryone = proLabelVisibleToEveryone;
    }

    /**
     * The setter name differs from the field: it writes forceTapToFirstThematic, which
     * shouldForceTapToFirstThematic reads.
     */
    public void setShouldForceTapToFirstThematic(boolean shouldForceTapToFirstThematic) {
        this.forceTapToFirstThematic = shouldForceTapToFirstThematic;
    }
    public boolean isTestUser() {
        return isTestUser;
    }

    /**
     * Writes the field bound to the is_test_user key, so a local change replaces the value the
     * payload delivered.
     */
    public void setTestUser(boolean testUser) {
        isTestUser = testUser;
    }
}
