package com.application.xeropan.android;

/**
 * The app's stored settings.
 */
public class AppSettings {

    private String fcmToken;

    /**
     * The push token of this device; null until push registration hands one over.
     */
    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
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
    }

    public boolean getLessonSoundsEnabled() {
        return lessonSoundsEnabled;
    }

    public void setLessonSoundsEnabled(boolean lessonSoundsEnabled) {
        this.lessonSoundsEnabled = lessonSoundsEnabled;
    }
}
