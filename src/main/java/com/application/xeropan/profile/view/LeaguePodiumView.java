/*
 * Shows a vertical list of champion rows built in code, each placed by its index, and exposes a
 * separate container for the last-week hint; calling bind again replaces the rows.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.helper.LeagueInvoker;

import java.util.List;

/**
 * Last week's champions in their order, each opening their profile except the signed-in user's
 * own row, and a place for the hint with the user's last week position.
 */
public class LeaguePodiumView extends LinearLayout {

    private final LinearLayout podiumChampions;
    private final FrameLayout lastWeekPositionContainer;

    public LeaguePodiumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The podium layout is added as children of this view, so both containers are found
        // directly.
        inflate(context, R.layout.view_league_podium, this);
        podiumChampions = findViewById(R.id.podiumChampions);
        lastWeekPositionContainer = findViewById(R.id.lastWeekPositionContainer);
    }

    public void bind(List<UserDTO> champions, int userId, LeagueInvoker.ScreenCallback screenCallback) {
        // Rebinding clears earlier rows so they do not pile up.
        podiumChampions.removeAllViews();
        for (int i = 0; i < champions.size(); i++) {
            LeagueUserItemView itemView = LeagueUserItemView_.build(getContext());
            // Index i is the row's position, shown as place i + 1; the third champion (i = 2)
            // shows place 3.
            itemView.bind(champions.get(i), i, ProfileFriendActivity.OpenFrom.PREVIOUS_WEEK, screenCallback);
            if (champions.get(i).getId() == userId) {
                // setOnClickListener marks a view clickable even when given null, so
                // setClickable(false) must follow it to make the user's own row inert.
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            }
            podiumChampions.addView(itemView);
        }
    }

    public FrameLayout getLastWeekPositionContainer() {
        return lastWeekPositionContainer;
    }
}
