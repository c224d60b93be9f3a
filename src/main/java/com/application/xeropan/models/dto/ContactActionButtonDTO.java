package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The button shown next to a contact: its state (type), its label and, for invitations, the texts
 * of the confirmation dialog.
 */
public class ContactActionButtonDTO implements Serializable {

    /**
     * InvitePopupDTO must be Serializable as well, or writing a button with a popup fails.
     */
    private static final long serialVersionUID = 1L;

    private ButtonType type;
    private String label;
    /**
     * Null unless the payload has invite_popup; there is no setter.
     */
    @SerializedName("invite_popup")
    private InvitePopupDTO invitePopupDTO;

    public ContactActionButtonDTO() {
    }

    /**
     * Leaves label and popup null.
     */
    public ContactActionButtonDTO(ButtonType type) {
        this.type = type;
    }

    public ButtonType getType() {
        return type;
    }

    public void setType(ButtonType type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public InvitePopupDTO getInvitePopupDTO() {
        return invitePopupDTO;
    }

    /**
     * A user can be followed or unfollowed; a contact who is no user can be invited, or the
     * invitation taken back.
     */
    public enum ButtonType {
        FOLLOWABLE,
        FOLLOWED,
        INVITEABLE,
        INVITED
    }
}
