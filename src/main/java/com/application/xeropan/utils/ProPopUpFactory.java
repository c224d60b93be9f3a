package com.application.xeropan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * Makes the popup that offers pro for content the user can't open without it; the type says
 * which content it is about.
 */
public class ProPopUpFactory {

    /**
     * Each type carries the string resource of the message its popup shows.
     */
    public enum Type {
        CONTENT_LESSON(R.string.pro_popup_content_lesson),
        GRAMMAR_PRO(R.string.pro_popup_grammar),
        PRONUNCIATION_PRO(R.string.pro_popup_pronunciation),
        CHECKPOINT_PRO(R.string.pro_popup_checkpoint),
        CATALOGUE_PRO(R.string.pro_popup_catalogue),
        EXPRESSION_LEARNER(R.string.pro_popup_expression_learner),
        SPEAK_BOT_EXP_LEARNER_PRO(R.string.pro_popup_speak_bot_expression_learner),
        SPEAK_BOT_TALK_PRO(R.string.pro_popup_speak_bot_talk);

        private final int messageRes;

        Type(int messageRes) {
            this.messageRes = messageRes;
        }

        public int getMessageRes() {
            return messageRes;
        }
    }

    /**
     * The popup view for the type; its close button calls onClose.
     */
    public static View create(Context context, ViewGroup parent, Type type, View.OnClickListener onClose) {
        // Passing the parent with attachToRoot false gives the popup the parent's layout params
        // without adding it; the caller adds the view.
        View popup = LayoutInflater.from(context).inflate(R.layout.view_pro_popup, parent, false);
        ((TextView) popup.findViewById(R.id.proPopupMessage)).setText(type.getMessageRes());
        popup.findViewById(R.id.proPopupClose).setOnClickListener(onClose);
        // The type stays on the view as its tag, so whoever holds the view can read which content
        // the popup is about.
        popup.setTag(type);
        return popup;
    }
}
