/*
 * Supplies the base MaskedTutorialManager with the target view, cutout, mask views and lifecycle
 * hooks for a tutorial that highlights the inner root of a thematic list item on an
 * IslandFragment. The base class calls the hooks in a fixed order: availability check, focused
 * area, onPrepare, mask list, view creation, onMaskedTutorialViewInitialized, setUserOption, then
 * onScreen. clear() nulls every reference the subclass holds. Most hooks check the fragment or
 * view for null first, so after clear the tutorial reports that it cannot be shown and supplies no
 * shapes.
 */
package com.application.xeropan.utils.tutorial;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFragment;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirstThematicMaskedTutorialManager extends MaskedTutorialManager {
    /**
     * Delay in milliseconds before DelayedTutorialStarter runs on the main thread after the
     * tutorial appears.
     */
    private static final long FORCE_TO_TAP_ON_FIRST_THEMATIC_REVEAL_TIME = 300;
    protected IslandFragment islandFragment;
    protected IslandThematicListItemView targetView;
    protected FrameLayout maskedViewContainer;
    protected FrameLayout islandHudMask;
    protected FrameLayout bonusLessonsMask;
    protected IslandHudView islandHud;

    public FirstThematicMaskedTutorialManager(IslandFragment islandFragment, IslandThematicListItemView targetView, FrameLayout maskedViewContainer, FrameLayout islandHudMask, FrameLayout bonusLessonsMask, IslandHudView islandHud) {
        this.islandFragment = islandFragment;
        this.targetView = targetView;
        this.maskedViewContainer = maskedViewContainer;
        this.islandHudMask = islandHudMask;
        this.bonusLessonsMask = bonusLessonsMask;
        this.islandHud = islandHud;
    }

    /**
     * Casts without a type or null check, so it needs a live fragment whose activity is a
     * GameActivity, the same conditions maskedTutorialCanBeShown tests.
     */
    public void enableScreenAndBottomBar() {
        ((GameActivity) this.islandFragment.getXActivity()).setScreenAndBottomBarEnabled(true);
    }

    /**
     * The base class first forgets the tutorial view, then every screen reference is dropped so
     * the finished tutorial holds no views or fragment. Later hook calls then see nulls and return
     * early or return null.
     */
    @Override
    public void clear() {
        super.clear();
        this.islandFragment = null;
        this.targetView = null;
        this.maskedViewContainer = null;
        this.islandHudMask = null;
        this.bonusLessonsMask = null;
        this.islandHud = null;
    }

    @Override
    public RoundedRect getFocusedArea() {
        View provideTargetView;
        if (this.islandFragment != null && (provideTargetView = provideTargetView()) != null) {
            // RoundedRect over the target's inner root, built from the _7sdp and base_card_radius
            // dimensions, each rounded to whole pixels.
            return new RoundedRect(new ViewTarget(provideTargetView), Math.round(this.islandFragment.getResources().getDimension(R.dimen._7sdp)), Math.round(this.islandFragment.getResources().getDimension(R.dimen.base_card_radius)));
        }
        // Returns null when the fragment or target is gone. The base class passes that null on as
        // the target shape.
        return null;
    }

    @Override
    public List<View> getViewsNeedToBeMasked() {
        // The result may contain nulls: the parent container and both masks are added without
        // checks. The base class strips nulls from its own copy before fading the views in.
        List<View> views = new ArrayList<>();
        if (this.islandFragment != null && (this.islandFragment.getXActivity() instanceof GameActivity)) {
            // The bottom navigation mask is added only when the activity is a GameActivity. For
            // example, in any other activity the list holds just the three views below.
            views.add(((GameActivity) this.islandFragment.getXActivity()).getBottomNavBarMask());
        }
        views.add(provideParentContainer());
        views.add(this.islandHudMask);
        views.add(this.bonusLessonsMask);
        return views;
    }

    @Override
    public boolean maskedTutorialCanBeShown() {
        // True only when the fragment exists, is added and resumed, and sits in a GameActivity.
        // For example, a paused fragment (isResumed false) gives false, and the base show call
        // does nothing.
        return !(this.islandFragment == null || !this.islandFragment.isResumed() || !this.islandFragment.isAdded() || !(this.islandFragment.getXActivity() instanceof GameActivity));
    }

    /**
     * Lets the fragment know the tutorial view now exists. The base class calls this right after
     * show() and before the masks become visible.
     */
    @Override
    public void onMaskedTutorialViewInitialized() {
        if (this.islandFragment != null) {
            this.islandFragment.setMaskedTutorialViewInitialized();
        }
    }

    @Override
    public void onPrepare() {
        // Runs after the focused area is read but before getViewsNeedToBeMasked, so the activity
        // has prepared the bottom nav bar mask before it is collected and faded in.
        if (this.islandFragment != null && (this.islandFragment.getXActivity() instanceof GameActivity)) {
            ((GameActivity) this.islandFragment.getXActivity()).prepareBottomNavBarMask();
        }
    }

    @Override
    public void onScreen() {
        if (this.islandFragment != null) {
            // Posted to the main looper rather than run at once, so the starter waits 300 ms after
            // the fade-in begins. The fade itself lasts 500 ms when animations are on.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedTutorialStarter(this), FORCE_TO_TAP_ON_FIRST_THEMATIC_REVEAL_TIME);
        }
    }

    @Override
    public List<Shape> provideExtraShapesToClear() {
        if (this.islandHud != null) {
            // A Rectangle over the HUD stat container, with 0 as its second argument. It is handed
            // to the builder as an extra shape to clear alongside the target cutout.
            return Collections.singletonList(new Rectangle(new ViewTarget(this.islandHud.getStatContainer()), 0));
        }
        // Returns an empty list, not null, when the HUD is gone, so the builder always receives a
        // list.
        return Collections.emptyList();
    }

    @Override
    public ViewGroup provideParentContainer() {
        return this.maskedViewContainer;
    }

    @Override
    public View provideTargetView() {
        // Uses the item's inner root rather than the whole item view, so the cutout and the click
        // target follow that inner view. Returns null after clear.
        IslandThematicListItemView islandThematicListItemView = this.targetView;
        if (islandThematicListItemView != null) {
            return islandThematicListItemView.getInnerRoot();
        }
        return null;
    }

    @Override
    public void setUserOption() {
        // Through the fragment, records in user settings that this tutorial was shown. The base
        // class calls this after the masks appear and before onScreen.
        if (this.islandFragment != null) {
            this.islandFragment.setForceTapToFirstThematicShownUserSettings();
        }
    }
}
