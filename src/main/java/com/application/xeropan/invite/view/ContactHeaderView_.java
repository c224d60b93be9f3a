/*
 * The constructors register this view with its own notifier. The view is inflated when the system
 * calls onFinishInflate after XML inflation or when build calls it directly; that first call fills
 * headerText and shareButton, attaches the click listener and runs init, which applies a title or
 * typeface set before the views existed.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_contact_header into itself and wires the child fields and the
 * button's click.
 */
public final class ContactHeaderView_ extends ContactHeaderView implements HasViews, OnViewChangedListener {

    /**
     * Only the first onFinishInflate inflates; later calls just reach super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactHeaderView_(Context context) {
        super(context);
        init_();
    }

    public ContactHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views created in code: no inflater will call onFinishInflate, so build calls it itself.
     */
    public static ContactHeaderView build(Context context) {
        ContactHeaderView_ instance = new ContactHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactHeaderView build(Context context, AttributeSet attrs) {
        ContactHeaderView_ instance = new ContactHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The own notifier is swapped in just long enough to register this view, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_contact_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headerText = (TextView) hasViews.internalFindViewById(R.id.headerText);
        shareButton = (TextView) hasViews.internalFindViewById(R.id.shareButton);
        // The listener is attached only when the layout has shareButton; taps go to
        // onShareClicked, which disables the button until resetButton.
        View view = hasViews.internalFindViewById(R.id.shareButton);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactHeaderView_.this.onShareClicked();
                }
            });
        }
        // init runs after both fields are set, so values from setButtonTitle or setTypeFaceForText
        // made earlier still show.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own children, where the layout was inflated.
        return (T) findViewById(id);
    }
}
