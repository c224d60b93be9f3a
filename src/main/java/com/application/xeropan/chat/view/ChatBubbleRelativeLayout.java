package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

/**
 * The bubble of a chat message: the bot's bubbles and the user's differ in colour.
 */
public class ChatBubbleRelativeLayout extends RelativeLayout {

    public ChatBubbleRelativeLayout(Context context) {
        super(context);
    }

    public ChatBubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromBot(boolean fromBot) {
        // Sets a background either way, so a bubble bound to one side and then to the other never
        // keeps the old colour.
        setBackgroundResource(fromBot ? R.drawable.chat_bubble_bot : R.drawable.chat_bubble_user);
    }
}
