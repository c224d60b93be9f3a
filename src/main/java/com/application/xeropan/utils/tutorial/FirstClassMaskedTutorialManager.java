/*
 * Variant of the first-thematic tutorial that changes only the cutout shape around the target. It
 * builds a RoundedRect with four spacing values instead of one and leaves every other hook to the
 * parent class.
 */
package com.application.xeropan.utils.tutorial;

import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.IslandFragment;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

public class FirstClassMaskedTutorialManager extends FirstThematicMaskedTutorialManager {
    public FirstClassMaskedTutorialManager(IslandFragment islandFragment, IslandThematicListItemView targetView, FrameLayout maskedViewContainer, FrameLayout islandHudMask, FrameLayout bonusLessonsMask, IslandHudView islandHud) {
        super(islandFragment, targetView, maskedViewContainer, islandHudMask, bonusLessonsMask, islandHud);
    }

    @Override
    public RoundedRect getFocusedArea() {
        View provideTargetView;
        if (this.islandFragment != null && (provideTargetView = provideTargetView()) != null) {
            // Uses the six-argument RoundedRect form. The second spacing value is _50sdp where the
            // parent uses _7sdp throughout, and the corner radius is the same. Each dimension is
            // rounded to whole pixels.
            return new RoundedRect(new ViewTarget(provideTargetView), Math.round(this.islandFragment.getResources().getDimension(R.dimen._7sdp)), Math.round(this.islandFragment.getResources().getDimension(R.dimen._50sdp)), Math.round(this.islandFragment.getResources().getDimension(R.dimen._7sdp)), Math.round(this.islandFragment.getResources().getDimension(R.dimen._7sdp)), Math.round(this.islandFragment.getResources().getDimension(R.dimen.base_card_radius)));
        }
        // With no fragment (as after clear) or no inner target view, there is no cutout and the
        // base builder gets a null shape.
        return null;
    }
}
