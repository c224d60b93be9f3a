package com.application.xeropan.models.enums;

/**
 * Kinds of in-app and push notifications.
 */
public enum NotificationType {
    DEFAULT_DROPDOWN,
    SILENT_PUSH,
    CEO_MESSAGE,
    CLASSROOM_CHAT,
    CLASSROOM_NOTIFICATION,
    SOMEBODY_FOLLOW_YOU,
    INVITATION_SENT,
    FAVOURITE_EXPRESSION_INFO,
    LEARNED_LANGUAGE_CHANGED,
    NOTIFICATIONS_DISABLED,
    SHOW_FULLSCREEN_SALE,
    ISLAND_EXTRA_OFFER;

    /**
     * True when a push of this type can be shown inside the running app; a silent push has
     * nothing to show.
     */
    public boolean hasNotificationInApp() {
        // Every type but SILENT_PUSH counts as showable, including any constant added later.
        return this != SILENT_PUSH;
    }
}
