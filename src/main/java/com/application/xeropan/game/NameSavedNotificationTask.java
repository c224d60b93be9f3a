/*
 * Runnable that calls GameActivity.showNameSaved when run, so the notification can be queued and
 * shown later.
 */
package com.application.xeropan.game;

/**
 * Shows the "name saved" notification.
 */
public final class NameSavedNotificationTask implements Runnable {
    private final GameActivity activity;

    public NameSavedNotificationTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNameSaved();
    }
}
