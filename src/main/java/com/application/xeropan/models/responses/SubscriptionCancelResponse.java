package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to cancelling the user's subscription before a DKT account switch; on failure the error
 * code (getErrorCode) tells why.
 */
public class SubscriptionCancelResponse extends DTO {

    /**
     * Reads false when the field is missing, so an absent flag counts as failure.
     */
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
