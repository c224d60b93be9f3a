package com.application.xeropan.profile.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.helper.LeagueInvoker;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A row of a league list: place, name and points. A tap opens the user's profile, which reports a
 * follow back by the list (openFrom) and the row's position.
 */
@EViewGroup(R.layout.view_league_user_item)
public class LeagueUserItemView extends LinearLayout {

    @ViewById
    protected TextView leaguePlacement;
    @ViewById
    protected TextView leagueUserName;
    @ViewById
    protected TextView leagueUserPoints;

    public LeagueUserItemView(Context context) {
        super(context);
    }

    /**
     * @param position the user's index in the list; the place shown is position + 1
     */
    public void bind(UserDTO user, int position, ProfileFriendActivity.OpenFrom openFrom, LeagueInvoker.ScreenCallback screenCallback) {
        // The place is 1-based: position 0 shows as 1.
        leaguePlacement.setText(getContext().getString(R.string.league_placement, position + 1));
        leagueUserName.setText(user.getName());
        leagueUserPoints.setText(getContext().getString(R.string.league_points, user.getPoints()));
        // Each bind replaces the previous listener, so a reused row opens the user it was last
        // bound to.
        setOnClickListener(v -> {
            // screenCallback must not be null; it is called before the profile starts on every
            // tap.
            screenCallback.disableScreen();
            ProfileFriendActivity_.intent(getContext()).userDTO(user).openFrom(openFrom).position(position).start();
        });
    }
}
