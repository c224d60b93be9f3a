package com.application.xeropan.models.dto;

import com.application.xeropan.invite.logic.ContactListItemVM;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One contact of the invite list: a user of the app or someone to invite, with the button to show
 * beside it.
 */
public class ContactDTO implements ContactListItemVM, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("action_button")
    private ContactActionButtonDTO actionButton;

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }

    public ContactActionButtonDTO getActionButton() {
        return actionButton;
    }

    public void setActionButton(ContactActionButtonDTO actionButton) {
        this.actionButton = actionButton;
    }

    @Override
    public ContactListItemVM.ContactListType getListItemType() {
        return ContactListItemVM.ContactListType.CONTACT_ITEM;
    }
}
