/*
 * Subclass of TestType5ListItem that inflates its own layout and binds optionText. Each
 * constructor registers the view with its own view-change notifier. onFinishInflate inflates the
 * layout once and fires that notifier, which calls onViewChanged to look up optionText. build
 * creates an instance from code and calls onFinishInflate itself, because no layout inflater does
 * it in that case.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * TestType5ListItem with its layout inflated and its views bound. Build it with build(context).
 */
public final class TestType5ListItem_ extends TestType5ListItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TestType5ListItem_(Context context) {
        super(context);
        init_();
    }

    public TestType5ListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TestType5ListItem build(Context context) {
        TestType5ListItem_ instance = new TestType5ListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This notifier is swapped in only while registering, then the previous one is put back,
        // so the listener lands on this view's notifier and any outer notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps a second onFinishInflate call, for example the framework's after build,
        // from inflating the layout and rebinding twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_test_type_5_list_item, this);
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
        optionText = (TextView) hasViews.internalFindViewById(R.id.optionText);
    }
}
