package com.application.xeropan.core.event;

import com.application.xeropan.models.dto.ContactDTO;

/**
 * Posted when the follow state of a contact changed; the contact carries its new action button.
 */
public class ContactStateChangeEvent {

    private ContactDTO contact;

    /**
     * The contact itself is held, not a copy, so every subscriber sees the same object.
     */
    public ContactStateChangeEvent(ContactDTO contact) {
        this.contact = contact;
    }

    public ContactDTO getContact() {
        return contact;
    }
}
