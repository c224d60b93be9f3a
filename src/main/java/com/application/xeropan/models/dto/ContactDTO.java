package com.application.xeropan.models.dto;

import com.application.xeropan.invite.logic.ContactListItemVM;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One contact of the invite list: a user of the app or someone to invite, with the button to show
 * beside it.
 */
public class ContactDTO implements ContactListItemVM, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    /**
     * 0 when the key is missing, which ContactItemView reads as not a user.
     */
    @SerializedName("user_id")
    private int userId;
    @SerializedName("action_button")
    private ContactActionButtonDTO actionButton;
    @SerializedName("phone_numbers")
    private List<String> phoneNumbers;
    @SerializedName("emails")
    private List<String> emails;
    /**
     * A placeholder row shown under the shimmer while the list loads; never sent.
     */
    private transient boolean loading;

    public ContactDTO() {
    }

    /**
     * A loading row has null name and button; ContactItemView returns before it reads them.
     */
    public ContactDTO(boolean loading) {
        this.loading = loading;
    }

    /**
     * A contact of the device, as it is sent to the server.
     */
    public ContactDTO(String name, List<String> phoneNumbers, List<String> emails) {
        // userId stays 0 and actionButton null until the server answers.
        this.name = name;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
    }

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<String> getEmails() {
        return emails;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Null for loading rows and contacts built on the device.
     */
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
