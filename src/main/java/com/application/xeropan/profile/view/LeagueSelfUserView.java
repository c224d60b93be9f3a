package com.application.xeropan.profile.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.LeagueDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The signed-in user's highlighted league row: place, name and points.
 */
@EViewGroup(R.layout.view_league_user_item)
public class LeagueSelfUserView extends LinearLayout {

    @ViewById
    protected TextView leaguePlacement;
    @ViewById
    protected TextView leagueUserName;
    @ViewById
    protected TextView leagueUserPoints;

    public LeagueSelfUserView(Context context) {
        super(context);
    }

    /**
     * @param index the row's index in the top list, -1 for the row under the list
     * @param placement the place shown
     */
    public void bind(LeagueDTO league, int index, int placement) {
        // This background marks the row as the user's own, whatever its index.
        setBackgroundResource(R.color.league_self_user_background);
        // The place shown comes from placement alone. For example, 12 shows as place 12 whatever
        // the index is.
        leaguePlacement.setText(getContext().getString(R.string.league_placement, placement));
        // league and its user must not be null.
        leagueUserName.setText(league.getUser().getName());
        leagueUserPoints.setText(getContext().getString(R.string.league_points, league.getUser().getPoints()));
    }
}
