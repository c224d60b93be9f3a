/*
 * Inflates the chat message bubble layout into this view, binds its child views to the inherited
 * fields and routes taps on the chat image to openImage. Every constructor runs init_, which
 * registers this view with its own change notifier and fetches the toast helper. The build
 * factories then call onFinishInflate themselves, so instances made in code also get their layout.
 * onFinishInflate inflates once and fires the notifier, which calls back onViewChanged to look up
 * the children, so the view fields stay null until that has run.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.ToastHelper_;
import com.application.xeropan.views.ChatImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMessageBubbleView_ extends ChatMessageBubbleView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is added only once, even if onFinishInflate
     * is called again later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatMessageBubbleView_(Context context) {
        super(context);
        init_();
    }

    public ChatMessageBubbleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChatMessageBubbleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Used when the bubble is created in code: no XML inflater runs, so onFinishInflate is called
     * here to add the layout and bind the fields before the instance is returned.
     */
    public static ChatMessageBubbleView build(Context context) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageBubbleView build(Context context, AttributeSet attrs) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ChatMessageBubbleView build(Context context, AttributeSet attrs, int defStyle) {
        ChatMessageBubbleView_ instance = new ChatMessageBubbleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped for this view's own one so the registration below
        // lands on it. The previous notifier is put back afterwards, so an enclosing component
        // that is mid-setup keeps receiving its own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toastHelper = ToastHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this view, which
            // is what lets onViewChanged find them with findViewById.
            inflate(getContext(), R.layout.view_chat_message_bubble, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeated ones that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageText = ((TextView) hasViews.internalFindViewById(R.id.messageText));
        dotProgressBar = ((DotProgressBar) hasViews.internalFindViewById(R.id.dot_progress_bar));
        root = ((ChatBubbleRelativeLayout) hasViews.internalFindViewById(R.id.root));
        messageContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.messageContainer));
        chatImageView = ((ChatImageView) hasViews.internalFindViewById(R.id.chatImageView));
        badge = ((RelativeLayout) hasViews.internalFindViewById(R.id.badge));
        audioIcon = ((ImageView) hasViews.internalFindViewById(R.id.audioIcon));
        // If the layout has no chatImageView, the lookup returns null and no click handler is set.
        if (chatImageView!= null) {
            chatImageView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ChatMessageBubbleView_.this.openImage();
                }

            }
            );
        }
    }

}
