/*
 * Checks that MapDTO.findMapIsland looks up an island by its key in the parsed JSON and gives null
 * for an unknown key and for a map with no islands at all.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class MapDTOTest {

    @Test
    public void findsAnIslandByItsKeyOrGivesNull() {
        MapDTO map = new Gson().fromJson("{\"islands\":{\"island_1\":{\"available\":true}}}", MapDTO.class);

        assertTrue(map.findMapIsland("island_1").isAvailable());
        assertNull(map.findMapIsland("island_3"));
        assertNull(new MapDTO().findMapIsland("island_1"));
    }
}
