package com.application.xeropan.models.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of contacts: the body of a contact upload, and the full or filtered list on the contacts
 * screen.
 */
public class ContactsDTO {

    /**
     * Starts empty; null only if the constructor or setContacts is given null.
     */
    private List<ContactDTO> contacts = new ArrayList<>();

    public ContactsDTO() {
    }

    public ContactsDTO(List<ContactDTO> contacts) {
        // Stored as passed, so the caller's list and this one are the same.
        this.contacts = contacts;
    }

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }

    /**
     * Puts a new empty list in place, so a list handed to setContacts is left as it was.
     */
    public void clearContacts() {
        contacts = new ArrayList<>();
    }
}
