package com.application.xeropan.net;

import android.util.Log;

import org.androidannotations.annotations.EBean;

/**
 * Stand-in for the analytics service: events are only written to the Android log, nothing leaves
 * the app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsManager {

    private static final String TAG = "Analytics";

    /**
     * A detail that was never set is logged as "null".
     */
    public void trackEvent(CTAEvent event) {
        Log.d(TAG, event.name() + " category=" + event.getCategory() + " action=" + event.getAction() + " label=" + event.getLabel());
    }

    /**
     * Tracks the event with a count (for example the number of characters spoken).
     */
    public void trackEvent(CTAEvent event, long value) {
        Log.d(TAG, event.name() + " category=" + event.getCategory() + " action=" + event.getAction() + " label=" + event.getLabel() + " value=" + value);
    }

    /**
     * Call-to-action events. The setters fill in the event's details before it is tracked and
     * return the event, so they can be chained.
     */
    public enum CTAEvent {
        CHOOSE_LANGUAGE_PROFILE,
        CHOOSE_LANGUAGE_SETTINGS_LEARN,
        CHOOSE_LANGUAGE_SETTINGS_MOTHER,
        CLASSROOM_JOIN,
        LESSON_COMPLETED,
        PRO_LEVEL_UP,
        SPEAK_BOT_USAGE,
        SWITCH_LEVEL,
        TIMER_CLICK,
        VIEW_CERTIFICATE;

        /**
         * Each constant is one process-wide object. Details set before one tracking call stay on
         * it for later calls until they are set again.
         */
        private String category;
        private String action;
        private String label;

        public String getCategory() {
            return category;
        }

        /**
         * The setters change the shared constant itself and return it. They make no copy.
         */
        public CTAEvent setCategory(String category) {
            this.category = category;
            return this;
        }

        public String getAction() {
            return action;
        }

        public CTAEvent setAction(String action) {
            this.action = action;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public CTAEvent setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}
