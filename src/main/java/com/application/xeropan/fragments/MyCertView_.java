/*
 * Completes the certificate view for use both from code and from layouts. Each constructor
 * registers the view on its own notifier and sets the application. onFinishInflate inflates the
 * certificate layout into the view, fires the notifier, binds the child views and the click
 * handler, and then calls init. build is the entry point for code, since a view made with new is
 * not inflated from XML and would otherwise miss that step.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * MyCertView with the application injected, its layout inflated, its views bound and the
 * certificate button wired. Build it in code through build().
 */
public final class MyCertView_ extends MyCertView implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is added only once, even when the method is called both
     * by the system and by build.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyCertView_(Context context) {
        super(context);
        init_();
    }

    public MyCertView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MyCertView build(Context context) {
        MyCertView_ instance = new MyCertView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The swap and restore sit inside init_ because a view has no onCreate; the listener
        // registers only on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.view_my_cert, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        certTitle = ((TextView) hasViews.internalFindViewById(R.id.certTitle));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        progressBarShimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.progressBarShimmerLayout));
        achievedCerts = ((TextView) hasViews.internalFindViewById(R.id.achievedCerts));
        certButtonLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.certButtonLayout));
        // If the layout has no view with that id, no click handler is set and the rest of the
        // binding goes on.
        if (certButtonLayout != null) {
            certButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCertView_.this.onCertificationClick();
                }
            });
        }
        init();
    }
}
