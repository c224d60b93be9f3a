package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.IslandDTO;

/**
 * The island page's header: the island's name and the user's stars on it against the stars that a
 * level jump needs.
 */
public class IslandHudView extends FrameLayout {

    private LinearLayout statContainer;
    private TextView islandName;
    private TextView stars;

    public IslandHudView(Context context) {
        super(context);
        init();
    }

    public IslandHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true puts the layout's children straight under this FrameLayout before the
        // lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_island_hud, this, true);
        statContainer = findViewById(R.id.islandHudStatContainer);
        islandName = findViewById(R.id.islandHudName);
        stars = findViewById(R.id.islandHudStars);
    }

    public void bind(int level, IslandDTO island) {
        // A null island name shows as an empty string; the level goes into the format first, the
        // name second.
        islandName.setText(getResources().getString(R.string.island_hud_title, level,
                island.getName() != null ? island.getName() : ""));
        // The current stars go first and the stars needed for a level change second.
        stars.setText(getResources().getString(R.string.island_hud_stars, island.getCurrentStars(), island.getStarsForChangeLevel()));
    }

    /**
     * The box of the user's numbers, which the tutorials leave uncovered.
     */
    public LinearLayout getStatContainer() {
        return statContainer;
    }
}
