package com.application.xeropan.android;

import android.content.SharedPreferences;

import com.application.xeropan.push.PushNotification;
import com.application.xeropan.utils.GsonProvider;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.application.xeropan.chat.model.ChatBotSpeed;

/**
 * The app's stored settings: kept in the app's shared preferences, written by each setter and
 * read back when the app starts.
 */
public class AppSettings {

    private static final String KEY = "app_settings";

    private transient SharedPreferences preferences;

    /**
     * The settings stored in the preferences, or the defaults when none are.
     */
    static AppSettings load(SharedPreferences preferences) {
        AppSettings settings = GsonProvider.getGson().fromJson(preferences.getString(KEY, "{}"), AppSettings.class);
        settings.preferences = preferences;
        return settings;
    }

    private void store() {
        preferences.edit().putString(KEY, GsonProvider.getGson().toJson(this)).apply();
    }

    private String fcmToken;

    /**
     * The push token of this device; null until push registration hands one over.
     */
    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
        store();
    }

    private String pendingLearnedLanguageChangeLanguageId = "";
    private boolean needShowLevelChooserForPendingLearnedLanguageChange;
    private boolean lessonSoundsEnabled = true;

    /**
     * Code of the learned language that the user switched to and the app hasn't loaded yet; "" when
     * none.
     */
    public String getPendingLearnedLanguageChangeLanguageId() {
        return pendingLearnedLanguageChangeLanguageId;
    }

    public void setPendingLearnedLanguageChangeLanguageId(String pendingLearnedLanguageChangeLanguageId) {
        this.pendingLearnedLanguageChangeLanguageId = pendingLearnedLanguageChangeLanguageId;
        store();
    }

    public boolean hasPendingLanguageChange() {
        return pendingLearnedLanguageChangeLanguageId != null && !pendingLearnedLanguageChangeLanguageId.isEmpty();
    }

    /**
     * True when the pending learned language has no progress yet, so its level is to be chosen.
     */
    public boolean isNeedShowLevelChooserForPendingLearnedLanguageChange() {
        return needShowLevelChooserForPendingLearnedLanguageChange;
    }

    public void setNeedShowLevelChooserForPendingLearnedLanguageChange(boolean needShowLevelChooserForPendingLearnedLanguageChange) {
        this.needShowLevelChooserForPendingLearnedLanguageChange = needShowLevelChooserForPendingLearnedLanguageChange;
        store();
    }

    public boolean getLessonSoundsEnabled() {
        return lessonSoundsEnabled;
    }

    public void setLessonSoundsEnabled(boolean lessonSoundsEnabled) {
        this.lessonSoundsEnabled = lessonSoundsEnabled;
        store();
    }

    private int chosenLevel;
    private int chosenGoal;
    private String invitationCode;

    /**
     * Proficiency level chosen at onboarding (or the signed-in user's); 0 when none.
     */
    public int getChosenLevel() {
        return chosenLevel;
    }

    public void setChosenLevel(int chosenLevel) {
        this.chosenLevel = chosenLevel;
        store();
    }

    /**
     * Daily goal chosen at onboarding (or the signed-in user's); 0 when none.
     */
    public int getChosenGoal() {
        return chosenGoal;
    }

    public void setChosenGoal(int chosenGoal) {
        this.chosenGoal = chosenGoal;
        store();
    }

    /**
     * Classroom invitation code waiting to be used after sign-in; null when none.
     */
    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
        store();
    }

    // ---- the island screen ----

    private int flames;
    private long lastLearningDay;
    private boolean dailyTaskIsShowedWhenAppOpened;
    private String classRoomCode;
    private String invitationToken;
    private boolean classroomInterestChooserShown;
    private boolean intro4_0Completed;
    private boolean pronunciation4_0Shown;
    private boolean needLessonIntro = true;
    private boolean forceTapToFirstThematicShown;
    private boolean firstClassTutorialShown;

    /**
     * The user's flames (days of learning in a row) that the bottom bar shows; none once a whole
     * day went by without learning.
     */
    public int getFlames() {
        return lastLearningDay >= today() - 1 ? flames : 0;
    }

    /**
     * Counts today as a day of learning: the day after the last one adds a flame, a later day
     * starts the row again at one.
     */
    public void addLearningDay() {
        long today = today();
        if (lastLearningDay != today) {
            flames = lastLearningDay == today - 1 ? flames + 1 : 1;
            lastLearningDay = today;
            store();
        }
    }

    /**
     * Days since 1970 in the device's time zone.
     */
    private static long today() {
        long now = System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now));
    }

    public void setDailyTaskIsShowedWhenAppOpened(boolean dailyTaskIsShowedWhenAppOpened) {
        this.dailyTaskIsShowedWhenAppOpened = dailyTaskIsShowedWhenAppOpened;
        store();
    }

    /**
     * The class code from a class invite link; null when none is pending.
     */
    public String getClassRoomCode() {
        return classRoomCode;
    }

    public void setClassRoomCode(String classRoomCode) {
        this.classRoomCode = classRoomCode;
        store();
    }

    /**
     * The invitation token sent with a class join; null when none is pending.
     */
    public String getInvitationToken() {
        return invitationToken;
    }

    public void setInvitationToken(String invitationToken) {
        this.invitationToken = invitationToken;
        store();
    }

    public boolean isClassroomInterestChooserShown() {
        return classroomInterestChooserShown;
    }

    public void setClassroomInterestChooserShown(boolean classroomInterestChooserShown) {
        this.classroomInterestChooserShown = classroomInterestChooserShown;
        store();
    }

    public boolean is4_0IntroCompleted() {
        return intro4_0Completed;
    }

    public void set4_0IntroCompleted(boolean intro4_0Completed) {
        this.intro4_0Completed = intro4_0Completed;
        store();
    }

    public boolean is4_0_PronunciationShown() {
        return pronunciation4_0Shown;
    }

    public void set4_0_PronunciationShown(boolean pronunciation4_0Shown) {
        this.pronunciation4_0Shown = pronunciation4_0Shown;
        store();
    }

    public void setNeedLessonIntro(boolean needLessonIntro) {
        this.needLessonIntro = needLessonIntro;
        store();
    }

    /**
     * Forgets the pending learned language change.
     */
    public void clearPendingLearnedLanguageChangeLanguageId() {
        pendingLearnedLanguageChangeLanguageId = "";
        store();
    }

    public boolean isForceTapToFirstThematicShown() {
        return forceTapToFirstThematicShown;
    }

    public void setForceTapToFirstThematicShown(boolean forceTapToFirstThematicShown) {
        this.forceTapToFirstThematicShown = forceTapToFirstThematicShown;
        store();
    }

    public boolean isFirstClassTutorialShown() {
        return firstClassTutorialShown;
    }

    public void setFirstClassTutorialShown(boolean firstClassTutorialShown) {
        this.firstClassTutorialShown = firstClassTutorialShown;
        store();
    }

    private boolean expressionFavouriteOnboardingDone;

    /**
     * True once the info about favourite expressions has been shown.
     */
    public boolean isExpressionFavouriteOnboardingDone() {
        return expressionFavouriteOnboardingDone;
    }

    public void setExpressionFavouriteOnboardingDone(boolean expressionFavouriteOnboardingDone) {
        this.expressionFavouriteOnboardingDone = expressionFavouriteOnboardingDone;
        store();
    }

    private boolean followerNotificationEnabled;
    private boolean practiceReminderEnabled;
    private boolean notificationsEnabled;

    public void setFollowerNotificationEnabled(boolean followerNotificationEnabled) {
        this.followerNotificationEnabled = followerNotificationEnabled;
        store();
    }

    public void setPracticeReminderEnabled(boolean practiceReminderEnabled) {
        this.practiceReminderEnabled = practiceReminderEnabled;
        store();
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
        store();
    }

    private String stuckInClass;

    /**
     * Id of the class an unregistered student is kept in through onboarding; null when none.
     */
    public void setStuckInClass(String stuckInClass) {
        this.stuckInClass = stuckInClass;
        store();
    }

    private boolean teachbotLessonIntroShown;
    private boolean chatBotOnboardingDone;
    private boolean chatBotEvaluationOpened;
    private ChatBotSpeed chatbotSpeedOverride;
    private boolean chatBotGermanKeyboardTooltipOnScreen;
    private boolean chatBotVoiceSpeedTooltipOnScreen;
    private boolean chatBotVoiceRecognitionTooltipOnScreen;

    public boolean isTeachbotLessonIntroShown() {
        return teachbotLessonIntroShown;
    }

    public void setTeachbotLessonIntroShown(boolean teachbotLessonIntroShown) {
        this.teachbotLessonIntroShown = teachbotLessonIntroShown;
        store();
    }

    public boolean isChatBotOnboardingDone() {
        return chatBotOnboardingDone;
    }

    public void setChatBotOnboardingDone(boolean chatBotOnboardingDone) {
        this.chatBotOnboardingDone = chatBotOnboardingDone;
        store();
    }

    /**
     * True once a chat bot lesson's evaluation was shown.
     */
    public boolean isChatBotEvaluationOpened() {
        return chatBotEvaluationOpened;
    }

    public void setChatBotEvaluationOpened(boolean chatBotEvaluationOpened) {
        this.chatBotEvaluationOpened = chatBotEvaluationOpened;
        store();
    }

    /**
     * The chat bot speed the user picked; null when none.
     */
    public ChatBotSpeed getChatbotSpeedOverride() {
        return chatbotSpeedOverride;
    }

    public void setChatbotSpeedOverride(ChatBotSpeed chatbotSpeedOverride) {
        this.chatbotSpeedOverride = chatbotSpeedOverride;
        store();
    }

    /**
     * The "on screen" flags tell which chat bot tooltip was showing when the chat was left.
     */
    public boolean isChatBotGermanKeyboardTooltipOnScreen() {
        return chatBotGermanKeyboardTooltipOnScreen;
    }

    public void setChatBotGermanKeyboardTooltipOnScreen(boolean onScreen) {
        this.chatBotGermanKeyboardTooltipOnScreen = onScreen;
        store();
    }

    public boolean isChatBotVoiceSpeedTooltipOnScreen() {
        return chatBotVoiceSpeedTooltipOnScreen;
    }

    public void setChatBotVoiceSpeedTooltipOnScreen(boolean onScreen) {
        this.chatBotVoiceSpeedTooltipOnScreen = onScreen;
        store();
    }

    public boolean isChatBotVoiceRecognitionTooltipOnScreen() {
        return chatBotVoiceRecognitionTooltipOnScreen;
    }

    public void setChatBotVoiceRecognitionTooltipOnScreen(boolean onScreen) {
        this.chatBotVoiceRecognitionTooltipOnScreen = onScreen;
        store();
    }

    private ArrayList<Integer> pushNotifications;
    private ArrayList<PushNotification> chatPushes;
    private int notificationBadgeCount;

    /**
     * Ids of the notifications shown from pushes; null until the first one.
     */
    public ArrayList<Integer> getPushNotifications() {
        return pushNotifications;
    }

    public void storePushNotifications(ArrayList<Integer> pushNotifications) {
        this.pushNotifications = pushNotifications;
        store();
    }

    /**
     * The classroom pushes shown; null until the first one.
     */
    public ArrayList<PushNotification> getChatPushes() {
        return chatPushes;
    }

    public void storeChatPush(ArrayList<PushNotification> chatPushes) {
        this.chatPushes = chatPushes;
        store();
    }

    /**
     * The number on the app icon: one more for each push notification shown.
     */
    public int getNotificationBadgeCount() {
        return notificationBadgeCount;
    }

    public void incrementNotificationBadgeCount() {
        notificationBadgeCount++;
        store();
    }
}
