package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body that opens the island of the given level without beating its monster.
 */
public class OpenIslandDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The island's level, as IslandDTO.getLevel returns it, sent as "island".
     */
    @SerializedName("island")
    private int island;

    public OpenIslandDTO(int island) {
        this.island = island;
    }
}
