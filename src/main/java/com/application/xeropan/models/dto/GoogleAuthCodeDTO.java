package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that hands a Google sign-in code to the server so it can fetch the contacts.
 */
public class GoogleAuthCodeDTO {

    /**
     * Sent under the key auth_code, so renaming the field keeps the key.
     */
    @SerializedName("auth_code")
    private String authCode;

    public GoogleAuthCodeDTO(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
