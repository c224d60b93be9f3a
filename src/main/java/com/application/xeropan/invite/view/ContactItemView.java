/*
 * Inflates its layout into itself once and keeps the picture, name and button. bind then sets
 * every piece of that state for the given contact, so a row reused for another contact carries
 * nothing over. Taps are handed to the ContactClickDelegate together with this view, and
 * getContactButton gives the button to outside code.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.models.dto.ContactActionButtonDTO;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.profile.view.SharedUserCircularImage;

/**
 * A row of the contact list: a placeholder picture (a contact comes with none), the contact's
 * name and its button. A user of the app opens the friend's profile on a tap of the row; the
 * button follows or unfollows a user and invites anyone else. A loading row shows only grey
 * placeholders.
 */
public class ContactItemView extends LinearLayout {

    private final SharedUserCircularImage contactImage;
    private final TextView contactName;
    private final ContactInviteFriendButton contactButton;

    public ContactItemView(Context context) {
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this LinearLayout, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_contact_item, this, true);
        contactImage = findViewById(R.id.contactImage);
        contactName = findViewById(R.id.contactName);
        contactButton = findViewById(R.id.contactButton);
    }

    public void bind(final ContactDTO contact, final ContactContract.ContactClickDelegate delegate) {
        contactImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALL);
        // A loading row stops here: a blank name on a grey background, the button hidden but
        // keeping its space, and no row click.
        if (contact.isLoading()) {
            contactName.setText("");
            contactName.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.contacts_loading_placeholder));
            contactButton.setVisibility(INVISIBLE);
            setOnClickListener(null);
            return;
        }
        // Clears the grey background that a loading contact may have left on this reused view.
        contactName.setBackground(null);
        contactName.setText(contact.getName());
        contactButton.setVisibility(VISIBLE);
        contactButton.bind(contact.getActionButton());
        // Turned back on because a follow tap during an earlier bind may have left it off.
        contactButton.setClickEnable(true);
        contactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate == null) {
                    return;
                }
                ContactActionButtonDTO.ButtonType type = contact.getActionButton().getType();
                // Follow and unfollow both go to followClick, and the button stays off until
                // something enables it again; other button types do nothing.
                if (type == ContactActionButtonDTO.ButtonType.FOLLOWABLE || type == ContactActionButtonDTO.ButtonType.FOLLOWED) {
                    contactButton.setClickEnable(false);
                    delegate.followClick(contact, ContactItemView.this);
                } else if (type == ContactActionButtonDTO.ButtonType.INVITEABLE) {
                    delegate.inviteClicked(contact, ContactItemView.this);
                }
            }
        });
        // A user id of 0 means the contact is not a user of the app, so the row gets no profile
        // click.
        if (contact.getUserId() != 0) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.openFriendProfile(contact);
                    }
                }
            });
        } else {
            // Removes a listener left by an earlier bind, so the row cannot open another contact's
            // profile.
            setOnClickListener(null);
        }
    }

    public ContactInviteFriendButton getContactButton() {
        return contactButton;
    }
}
