/*
 * Base class for tutorials that dim the screen with a mask, cut out one target view and wait for
 * the user to tap it. showForeFirstThematicClickTutorial runs the sequence: it checks with the
 * subclass that the tutorial can be shown, gathers the cutout, the extra cleared shapes and the
 * mask views, builds and shows a MaskedTutorialView, then fades the masks in. The target click
 * listener is built with this manager, the callback and the mask list, which are the inputs
 * handleTargetClick tears down with. Once maskedTutorialAnimBegun is set, this class never clears
 * it, so later show calls on the same instance do nothing.
 */
package com.application.xeropan.utils.tutorial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.game.IslandFragment;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.IslandHudView;
import com.application.xeropan.views.IslandThematicListItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public abstract class MaskedTutorialManager {
    /**
     * Set at the start of a show and never cleared in this class, so a second show call on the
     * same manager returns without doing anything.
     */
    protected boolean maskedTutorialAnimBegun;
    /**
     * Non-null from a successful show until a handled target click or clear(). handleTargetClick
     * uses it to ignore clicks once the tutorial is gone.
     */
    protected MaskedTutorialView maskedTutorialView;

    /**
     * Called once the target has been tapped and the tutorial view and masks have been removed.
     */
    public interface MaskedTutorialViewManagerCallback {
        void onTargetClick();
    }

    public enum Type {
        FIRST_THEMATIC,
        FIRST_CLASS
    }

    /**
     * Maps each Type to its manager, and both get the same fragment, target and mask arguments.
     * FIRST_CLASS differs only in its cutout shape. A null type throws NullPointerException at the
     * switch.
     */
    public static MaskedTutorialManager createMaskedTutorialManager(Type type, IslandFragment islandFragment, IslandThematicListItemView targetView, FrameLayout maskedViewContainer, FrameLayout islandHudMask, FrameLayout bonusLessonsMask, IslandHudView islandHud) {
        switch (type) {
            case FIRST_CLASS:
                return new FirstClassMaskedTutorialManager(islandFragment, targetView, maskedViewContainer, islandHudMask, bonusLessonsMask, islandHud);
            case FIRST_THEMATIC:
                return new FirstThematicMaskedTutorialManager(islandFragment, targetView, maskedViewContainer, islandHudMask, bonusLessonsMask, islandHud);
            default:
                return null;
        }
    }

    public abstract RoundedRect getFocusedArea();

    public abstract List<View> getViewsNeedToBeMasked();

    public abstract boolean maskedTutorialCanBeShown();

    public abstract ViewGroup provideParentContainer();

    public abstract View provideTargetView();

    public abstract void onPrepare();

    public abstract void onMaskedTutorialViewInitialized();

    public abstract List<Shape> provideExtraShapesToClear();

    /**
     * Teardown step for the masks: removes each view in the list through removeMaskedContainer.
     */
    private void removeForeFirstThematicClickTutorial(List<View> list) {
        removeMaskedContainer(list);
    }

    /**
     * Skips null views. Otherwise it sets the view to GONE and then detaches it from a ViewGroup
     * parent, so the mask is both invisible and out of the layout.
     */
    private void removeMaskedContainer(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            if (view.getParent() != null && (view.getParent() instanceof ViewGroup)) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * The list itself is not checked for null, but null entries are skipped by the single-view
     * overload.
     */
    private void removeMaskedContainer(List<View> list) {
        Iterator<View> it = list.iterator();
        while (it.hasNext()) {
            removeMaskedContainer(it.next());
        }
    }

    public void handleTargetClick(MaskedTutorialViewManagerCallback callback, List viewList) {
        // Does nothing when the callback is null or the tutorial view is already gone. This stops
        // a second tap after dismissal from calling back twice, and with a null callback nothing
        // is dismissed.
        if (!(callback == null || this.maskedTutorialView == null)) {
            this.maskedTutorialView.dismiss();
            // The reference is nulled before the masks are removed and the callback runs, so the
            // callback already sees no active tutorial.
            this.maskedTutorialView = null;
            removeForeFirstThematicClickTutorial(viewList);
            callback.onTargetClick();
        }
    }

    /**
     * Only forgets the view reference. It neither dismisses the view nor removes the masks, and it
     * does not reset maskedTutorialAnimBegun.
     */
    public void clear() {
        this.maskedTutorialView = null;
    }

    public MaskedTutorialView getMaskedTutorialView() {
        return this.maskedTutorialView;
    }

    public abstract void onScreen();

    public abstract void setUserOption();

    public void showForeFirstThematicClickTutorial(Context context, MaskedTutorialViewManagerCallback callback) {
        // Guards against a screen that is not ready and against a second start. The flag is set
        // before any other work, so a call made during setup also returns.
        if (maskedTutorialCanBeShown() && !this.maskedTutorialAnimBegun) {
            this.maskedTutorialAnimBegun = true;
            // The shape is read before onPrepare and the mask list after it, so a subclass can
            // prepare masks in onPrepare and have them collected.
            RoundedRect focusedArea = getFocusedArea();
            onPrepare();
            // Copies the subclass list and removes every null. For example, [navMask, container,
            // null, bonusMask] becomes three views, so the alpha loops and the later removal never
            // meet a null.
            List<View> viewsNeedToBeMasked = new ArrayList<>(getViewsNeedToBeMasked());
            viewsNeedToBeMasked.removeAll(Collections.singleton(null));
            // The builder gets the parent container, the mask color, the extra cleared shapes, the
            // cutout shape (which may be null) and the target wrapped in a ViewTarget. The click
            // listener carries this manager, the callback and the same filtered list used for
            // teardown.
            this.maskedTutorialView = new MaskedTutorialView.Builder(context, provideParentContainer()).setMaskColor(context.getResources().getColor(R.color.tutorial_black_mask)).setExtraShapesToClear(provideExtraShapesToClear()).setTargetShape(focusedArea).setTargetView(new ViewTarget(provideTargetView())).setTargetClickListener(new MaskedTutorialClickListener(this, callback, viewsNeedToBeMasked)).show();
            onMaskedTutorialViewInitialized();
            // Each mask starts fully transparent but visible, so the fade below, or the direct
            // alpha of 1, reveals it.
            for (View next : viewsNeedToBeMasked) {
                next.setAlpha(0.0f);
                next.setVisibility(View.VISIBLE);
            }
            // When animations are enabled, one animator drives alpha from 0 to 1 over 500 ms on
            // every mask. Otherwise the masks jump straight to full opacity.
            if (UiUtils.isAnimationEnabled(context)) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                ofFloat.addUpdateListener(new MaskedTutorialAlphaListener(viewsNeedToBeMasked));
                ofFloat.setDuration(500L);
                ofFloat.start();
            } else {
                for (View view : viewsNeedToBeMasked) {
                    view.setAlpha(1.0f);
                }
            }
            // Runs once the view and masks are in place: the subclass records that the tutorial
            // was shown, then onScreen does its post-show work.
            setUserOption();
            onScreen();
        }
    }
}
