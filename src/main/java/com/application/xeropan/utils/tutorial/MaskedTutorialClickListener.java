package com.application.xeropan.utils.tutorial;

import android.view.View;

import java.util.List;

/**
 * A tap on the tutorial's target: the manager ends the tutorial and tells the callback.
 */
public final class MaskedTutorialClickListener implements View.OnClickListener {
    private final MaskedTutorialManager manager;
    private final MaskedTutorialManager.MaskedTutorialViewManagerCallback callback;
    /**
     * The callback and views given at setup go back to the manager on the tap; the clicked view
     * itself is not passed on.
     */
    private final List<View> viewList;

    public MaskedTutorialClickListener(MaskedTutorialManager manager, MaskedTutorialManager.MaskedTutorialViewManagerCallback callback, List<View> viewList) {
        this.manager = manager;
        this.callback = callback;
        this.viewList = viewList;
    }

    @Override
    public void onClick(View view) {
        manager.handleTargetClick(callback, viewList);
    }
}
