package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The islands of the map with their progression state, keyed by island name ("island_3").
 */
public class MapDTO extends DTO {

    @SerializedName("islands")
    private Map<String, MapIslandDTO> islands;

    /**
     * Returns the island stored under the given key, or null when the map does not list it.
     */
    public MapIslandDTO findMapIsland(String key) {
        // The map may come without islands; callers get null rather than an exception.
        if (islands == null) {
            return null;
        }
        return islands.get(key);
    }
}
