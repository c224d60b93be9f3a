/*
 * bind reads the DTO's type and label, picks a background and text colour pair for that type, and
 * falls back to a string resource when the label is null. getType returns the last bound type, and
 * setClickEnable switches enabled and clickable together.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ContactActionButtonDTO;

/**
 * The button beside a contact. Its look and, when the server sent none, its label follow the
 * button's type: follow, followed, invite, invited.
 */
public class ContactInviteFriendButton extends AppCompatTextView {

    /**
     * Null until bind has run once.
     */
    private ContactActionButtonDTO.ButtonType type;

    public ContactInviteFriendButton(Context context) {
        // Delegates to the two-argument constructor so the centred gravity is set either way.
        this(context, null);
    }

    public ContactInviteFriendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void bind(ContactActionButtonDTO actionButton) {
        type = actionButton.getType();
        String label = actionButton.getLabel();
        int background;
        int textColor;
        // The DTO and its type must be non-null; switching on a null enum throws
        // NullPointerException.
        switch (type) {
            case FOLLOWED:
                // FOLLOWED and INVITED share the done colours and differ only in the default
                // label.
                background = R.color.contacts_button_done;
                textColor = R.color.contacts_button_done_text;
                if (label == null) {
                    label = getContext().getString(R.string.invite_button_followed);
                }
                break;
            case INVITEABLE:
                background = R.color.contacts_button_invite;
                textColor = R.color.contacts_button_text;
                if (label == null) {
                    label = getContext().getString(R.string.invite_button_invite);
                }
                break;
            case INVITED:
                background = R.color.contacts_button_done;
                textColor = R.color.contacts_button_done_text;
                if (label == null) {
                    label = getContext().getString(R.string.invite_button_invited);
                }
                break;
            // Any type other than the three above gets the follow colours and label.
            default:
                background = R.color.contacts_button_follow;
                textColor = R.color.contacts_button_text;
                if (label == null) {
                    label = getContext().getString(R.string.invite_button_follow);
                }
                break;
        }
        setText(label);
        // The resource ids are resolved to colour values; setBackgroundColor replaces any
        // background drawable.
        setBackgroundColor(ContextCompat.getColor(getContext(), background));
        setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    public ContactActionButtonDTO.ButtonType getType() {
        return type;
    }

    /**
     * A button that takes no taps while its request runs.
     */
    public void setClickEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
    }
}
