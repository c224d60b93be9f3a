/*
 * Inflates view_level_jump_no_test_popup into a LevelJumpNoTestPopUpView, sets ctaTitle, and then
 * lets onViewsBound put the loading text into an empty title. Both constructors register the view
 * with its own notifier, and the first onFinishInflate, whether from build or a layout inflater,
 * inflates the layout and notifies it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of LevelJumpNoTestPopUpView that inflates its layout and binds its views. Build it
 * through build(...).
 */
public final class LevelJumpNoTestPopUpView_ extends LevelJumpNoTestPopUpView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LevelJumpNoTestPopUpView_(Context context) {
        super(context);
        init_();
    }

    public LevelJumpNoTestPopUpView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made with new stays empty until onFinishInflate runs, so build calls it.
     */
    public static LevelJumpNoTestPopUpView build(Context context) {
        LevelJumpNoTestPopUpView_ instance = new LevelJumpNoTestPopUpView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The layout is inflated once, on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_level_jump_no_test_popup, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only for the register call, so the listener is added
        // to it and the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Until this line ctaTitle is null, so a setCtaTitle call made earlier keeps its BillingVM
        // but shows no text, and onViewsBound then fills in the loading text.
        this.ctaTitle = hasViews.internalFindViewById(R.id.ctaTitle);
        onViewsBound();
    }
}
