/*
 * Animator update listener that applies the animator's current float value as alpha to every view
 * in its list, so one ValueAnimator fades all the masks in step.
 */
package com.application.xeropan.utils.tutorial;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class MaskedTutorialAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    private final List viewList;

    public MaskedTutorialAlphaListener(List list) {
        this.viewList = list;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Expects a float animator such as ValueAnimator.ofFloat. An int or object animator makes
        // this cast throw.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        Iterator it = this.viewList.iterator();
        while (it.hasNext()) {
            ((View) it.next()).setAlpha(floatValue);
        }
    }
}
