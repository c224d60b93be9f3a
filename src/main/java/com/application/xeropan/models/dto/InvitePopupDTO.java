package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Texts of the dialog that asks before inviting a contact.
 */
public class InvitePopupDTO implements Serializable {

    /**
     * Fixed so saved or passed instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String header;
    private String body;
    /**
     * Label of the confirming button.
     */
    @SerializedName("button_title")
    private String buttonTitle;

    public String getHeader() {
        return header;
    }

    /**
     * HTML text.
     */
    public String getBody() {
        return body;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
