package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One island of the map: whether the user may open it yet.
 */
public class MapIslandDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * False when the key is missing, so an unlisted flag keeps the island closed.
     */
    @SerializedName("available")
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
