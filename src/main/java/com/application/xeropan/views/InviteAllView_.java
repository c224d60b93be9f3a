/*
 * Inflates view_invite_all into an InviteAllView and binds its children, either through build or
 * when a layout inflater calls onFinishInflate on an XML-declared view. Every constructor
 * registers the view with its own notifier; the first onFinishInflate inflates the layout and
 * notifies it, and onViewChanged then sets the fields, hooks closeInfo to a click and at last
 * calls init.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates view_invite_all into itself, wires the child fields and the close
 * click. Use build() or XML inflation so that onFinishInflate runs.
 */
public final class InviteAllView_ extends InviteAllView implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InviteAllView_(Context context) {
        super(context);
        init_();
    }

    public InviteAllView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public InviteAllView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public InviteAllView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static InviteAllView build(Context context) {
        InviteAllView_ instance = new InviteAllView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the context-only build, but the attributes go to the superclass constructor; both
     * force onFinishInflate, which new alone does not run.
     */
    public static InviteAllView build(Context context, AttributeSet attrs) {
        InviteAllView_ instance = new InviteAllView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, so the listener goes to
        // it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_invite_all, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
        infoContainer = (LinearLayout) hasViews.internalFindViewById(R.id.infoContainer);
        closeIcon = (ImageView) hasViews.internalFindViewById(R.id.closeIcon);
        description = (AutofitTextView) hasViews.internalFindViewById(R.id.description);
        inviteAll = (InviteFriendButtonView) hasViews.internalFindViewById(R.id.inviteAll);
        // The click listener goes on the view with id close_icon, and only when the layout has
        // one.
        View view = hasViews.internalFindViewById(R.id.close_icon);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    InviteAllView_.this.closeInfo();
                }
            });
        }
        // Called last so that it sees every field set and the close click already hooked up.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
