package com.application.xeropan.models.dto;

import com.application.xeropan.invite.logic.ContactListItemVM;

/**
 * The pro banner sent with uploaded contacts; the contact list shows it as its header row.
 */
public class ProBannerInviteAllDTO extends DTO implements ContactListItemVM {

    /**
     * Always HEADER, so the list never treats the banner as a contact.
     */
    @Override
    public ContactListType getListItemType() {
        return ContactListType.HEADER;
    }
}
