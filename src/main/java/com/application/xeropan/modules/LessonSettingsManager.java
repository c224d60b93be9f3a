/*
 * Serves the lesson screens from the app's settings and the current user. Each getter and setter
 * forwards to whatever AppSettings the application returns at call time, and the pro and
 * time-limit checks read the current user. The only field is the application itself, so values
 * live in AppSettings and changes made elsewhere show up at once.
 */
package com.application.xeropan.modules;

import com.application.xeropan.android.AppSettings;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.ChatBotSpeed;

/**
 * The lesson screens' settings (sounds, chat bot onboarding and speed) kept in the app settings,
 * and the user's pro and time-limit state.
 */
public class LessonSettingsManager {

    private final XeropanApplication app;

    public LessonSettingsManager(XeropanApplication app) {
        this.app = app;
    }

    /**
     * Fetched on each call rather than stored, so the object the application returns at that
     * moment is the one used.
     */
    private AppSettings settings() {
        return app.getSettings();
    }

    public boolean isLessonSoundsEnabled() {
        return settings().getLessonSoundsEnabled();
    }

    public void setLessonSoundsEnabled(boolean enabled) {
        settings().setLessonSoundsEnabled(enabled);
    }

    public boolean isTeachbotLessonIntroShown() {
        return settings().isTeachbotLessonIntroShown();
    }

    /**
     * One-way: this class can only set the flag to true and never clears it.
     */
    public void setTeachbotLessonIntroShown() {
        settings().setTeachbotLessonIntroShown(true);
    }

    public boolean isChatBotOnboardingDone() {
        return settings().isChatBotOnboardingDone();
    }

    public void setChatBotOnboardingDone() {
        settings().setChatBotOnboardingDone(true);
    }

    public boolean isChatBotEvaluationOpened() {
        return settings().isChatBotEvaluationOpened();
    }

    public void setChatBotEvaluationOpened() {
        settings().setChatBotEvaluationOpened(true);
    }

    /**
     * The speed the user picked for the chat bot; null when none was picked.
     */
    public ChatBotSpeed getChatbotSpeedOverride() {
        return settings().getChatbotSpeedOverride();
    }

    public void setChatbotSpeedOverride(ChatBotSpeed speed) {
        settings().setChatbotSpeedOverride(speed);
    }

    /**
     * False when no user is signed in, so a missing user counts as not pro.
     */
    public boolean isProUser() {
        return app.getCurrentUser() != null && app.getCurrentUser().isPro();
    }

    public boolean hasTimeInLessonsLimit() {
        // False when there is no user or no A/B info; each link is null-checked before the next
        // call.
        return app.getCurrentUser() != null && app.getCurrentUser().getAbInfo() != null
                && app.getCurrentUser().getAbInfo().hasTimeInLessonsLimit();
    }
}
