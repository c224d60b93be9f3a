/*
 * Forwards the end of an island animation to the BaseIslandActivity given at construction, by
 * calling its onIslandAnimationEnd.
 */
package com.application.xeropan.game;

import com.application.xeropan.utils.AnimationHelper;

public final class IslandAnimationEndListener implements AnimationHelper.OnAnimationEndListener {
    private  final BaseIslandActivity activity;

    public IslandAnimationEndListener(BaseIslandActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd() {
        activity.onIslandAnimationEnd();
    }
}
