package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to a contact upload: the contacts with their action buttons, an optional pro banner and
 * the result of the invitation, if one was sent.
 */
public class UploadedContactsDTO extends DTO {

    /**
     * Null, not empty, when the response has no contacts key.
     */
    @SerializedName("contacts")
    private List<ContactDTO> contacts;
    /**
     * Null when no banner is sent.
     */
    @SerializedName("pro_banner")
    private ProBannerInviteAllDTO proBanner;
    /**
     * Null when no invitation was sent with the upload.
     */
    @SerializedName("result")
    private Result result;

    public List<ContactDTO> getContacts() {
        return contacts;
    }

    public ProBannerInviteAllDTO getProBanner() {
        return proBanner;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Outcome of an invitation; code 0 means it was sent, and the title and message describe it.
     */
    public static class Result implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("result_code")
        private int resultCode;
        @SerializedName("result_title")
        private String resultTitle;
        @SerializedName("result_message")
        private String resultMessage;

        /**
         * Also 0 when result_code is missing from the JSON, which reads as sent.
         */
        public int getResultCode() {
            return resultCode;
        }

        public String getResultTitle() {
            return resultTitle;
        }

        public String getResultMessage() {
            return resultMessage;
        }
    }
}
