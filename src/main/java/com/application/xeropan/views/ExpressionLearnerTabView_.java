/*
 * Builds an ExpressionLearnerTabView from code: build creates it, forces the
 * view_expression_learner_tab layout into it, then calls bind. Inflating notifies this view's own
 * notifier, which calls onViewChanged to look up tabTitle and tabCounter, so those fields exist
 * only once onFinishInflate has run.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.ExpressionLearnerTab;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ExpressionLearnerTabView with its layout inflated and its views bound. Build it with build().
 */
public final class ExpressionLearnerTabView_ extends ExpressionLearnerTabView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a second call skips inflating, which would
     * otherwise add the layout's children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionLearnerTabView_(Context context) {
        super(context);
        // Makes this instance's notifier the current one only for the register call, so the
        // listener lands on it, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExpressionLearnerTabView build(Context context, ExpressionLearnerTab tab, int tabsSize) {
        ExpressionLearnerTabView_ instance = new ExpressionLearnerTabView_(context);
        // A view made with new gets no onFinishInflate from a layout inflater, so it is run here;
        // bind comes after so the text views are already found.
        instance.onFinishInflate();
        instance.bind(tab, tabsSize);
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_expression_learner_tab, this);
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
        tabTitle = (TextView) hasViews.internalFindViewById(R.id.tabTitle);
        tabCounter = (TextView) hasViews.internalFindViewById(R.id.tabCounter);
    }
}
