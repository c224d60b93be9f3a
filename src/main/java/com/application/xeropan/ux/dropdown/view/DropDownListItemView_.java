/*
 * Each row view registers itself as a listener on its own notifier while it is being constructed.
 * build() then calls onFinishInflate, which inflates the row layout into the view and fires the
 * notifier; onViewChanged then fills the parent's view fields by id. Those fields stay null until
 * build() returns, so callers such as the adapter bind data only after it.
 */
package com.application.xeropan.ux.dropdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.application.xeropan.R;
import com.application.xeropan.views.AutoResizeTextView;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-style subclass that inflates view_drop_down_list_item and binds its views.
 */
public final class DropDownListItemView_ extends DropDownListItemView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate can run more than once. This flag makes sure inflation and the field lookup
     * happen only the first time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DropDownListItemView_(Context context) {
        super(context);
        init_();
    }

    public DropDownListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DropDownListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static DropDownListItemView build(Context context) {
        DropDownListItemView_ instance = new DropDownListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DropDownListItemView build(Context context, AttributeSet attrs) {
        DropDownListItemView_ instance = new DropDownListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DropDownListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DropDownListItemView_ instance = new DropDownListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view.
            inflate(getContext(), R.layout.view_drop_down_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super method runs on every call, after the fields have been set on the first one.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whatever notifier is current. Swapping in this
        // instance's own notifier and then restoring the previous one ties the registration to
        // this row alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException at
        // the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null.
        nextIcon = (ImageView) hasViews.internalFindViewById(R.id.nextIcon);
        switchButton = (SwitchButton) hasViews.internalFindViewById(R.id.switchButton);
        title = (AutoResizeTextView) hasViews.internalFindViewById(R.id.title);
        separator = hasViews.internalFindViewById(R.id.separator);
        checkIcon = (ImageView) hasViews.internalFindViewById(R.id.checkIcon);
    }
}
