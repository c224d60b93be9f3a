package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the check for a newer app version.
 */
public class UpdateResponseDTO extends DTO {

    /**
     * False when the key is missing, so no update is offered.
     */
    @SerializedName("update_available")
    private boolean updateAvailable;

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
