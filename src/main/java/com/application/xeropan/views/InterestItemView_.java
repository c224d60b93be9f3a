/*
 * Turns an InterestItemView into a usable view: build creates it and calls onFinishInflate, which
 * inflates view_interest_item once and notifies this view's own notifier. That notifier calls
 * onViewChanged, which looks up root, icon, name, the badge and the icon container, so those
 * fields are set only after the first onFinishInflate.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * InterestItemView with its layout inflated and its views bound. Build it with build().
 */
public final class InterestItemView_ extends InterestItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the layout and adding its children a second
     * time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InterestItemView_(Context context) {
        super(context);
        // This instance's notifier is current only for the register call, so the listener is added
        // to it and the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs onFinishInflate itself, because a view from new alone would still have every bound
     * field null.
     */
    public static InterestItemView build(Context context) {
        InterestItemView_ instance = new InterestItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_interest_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id, and a view of another class there
        // fails at its cast.
        root = (ConstraintLayout) hasViews.internalFindViewById(R.id.root);
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        name = (AutofitTextView) hasViews.internalFindViewById(R.id.name);
        interestItemBadge = (ImageView) hasViews.internalFindViewById(R.id.interestItemBadge);
        iconContainer = (FrameLayout) hasViews.internalFindViewById(R.id.iconContainer);
    }
}
