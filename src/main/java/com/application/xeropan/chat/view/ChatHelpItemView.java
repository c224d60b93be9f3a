/*
 * Shows one help text, parsed as HTML, and makes it clickable only when its model is sendable.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.models.PositionInfo;

/**
 * One help option of the chat (or a button of its onboarding): its text, clickable when it can
 * be sent.
 */
public class ChatHelpItemView extends AppCompatTextView {

    public ChatHelpItemView(Context context) {
        super(context);
    }

    public ChatHelpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ChatHelpTextModel model, PositionInfo positionInfo, View.OnClickListener clickListener) {
        setText(Html.fromHtml(model.getText()));
        // For a model that is not sendable the plain background is used, the listener is removed
        // and the view is not clickable, so a passed listener is dropped; positionInfo is not
        // read.
        setBackgroundResource(model.isSendable() ? R.drawable.chat_help_item_sendable : R.drawable.chat_help_item);
        setOnClickListener(model.isSendable() ? clickListener : null);
        setClickable(model.isSendable());
    }
}
