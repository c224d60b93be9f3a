package com.application.xeropan.game.models;

import com.application.xeropan.models.dto.IslandDTO;

import java.io.Serializable;

/**
 * What the game's bottom bar shows: the user's flames and points, the island on screen and the
 * user's current island.
 */
public class HudVM implements Serializable {

    /**
     * The version is fixed so that saved instances stay readable. Serializing fails unless a
     * non-null island is Serializable too.
     */
    private static final long serialVersionUID = 1L;

    private int flames;
    private IslandDTO island;
    private boolean visible;
    private int currentIsland;
    private int points;

    /**
     * Values are stored exactly as given. Nothing is checked, so island can be null and the counts
     * can be negative.
     */
    public HudVM(int flames, IslandDTO island, boolean visible, int currentIsland, int points) {
        this.flames = flames;
        this.island = island;
        this.visible = visible;
        this.currentIsland = currentIsland;
        this.points = points;
    }

    public int getFlames() {
        return flames;
    }

    public IslandDTO getIsland() {
        return island;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getCurrentIsland() {
        return currentIsland;
    }

    public int getPoints() {
        return points;
    }
}
