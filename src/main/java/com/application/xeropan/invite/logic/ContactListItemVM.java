package com.application.xeropan.invite.logic;

/**
 * A row of the contact list: a contact, or the invite-all banner shown above them.
 */
public interface ContactListItemVM {

    enum ContactListType {
        HEADER,
        CONTACT_ITEM
    }

    ContactListType getListItemType();
}
