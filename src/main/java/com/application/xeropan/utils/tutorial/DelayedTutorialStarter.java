package com.application.xeropan.utils.tutorial;

/**
 * Runs once the tutorial mask is on screen: the screen, blocked while the mask came up, takes taps
 * again so the user can tap the target. Does nothing once the manager was cleared.
 */
public final class DelayedTutorialStarter implements Runnable {
    private final FirstThematicMaskedTutorialManager manager;

    public DelayedTutorialStarter(FirstThematicMaskedTutorialManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // A null islandFragment marks a cleared manager; the screen is then left as it is.
        if (manager.islandFragment != null) {
            manager.enableScreenAndBottomBar();
        }
    }
}
