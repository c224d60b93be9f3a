package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One kind of push notification ("practice_reminder", "weekend", "study_group", "other") and
 * whether it is switched on.
 */
public class PushInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;
    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Used to send a change back; type must match one of the server's names exactly.
     */
    public PushInfoDTO(String type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
