package com.application.xeropan.core.event;

import com.application.xeropan.ProfileFriendActivity;

/**
 * Posted when a friend was followed or unfollowed on the friend's profile, which was opened from a
 * list position of the screen named by openFrom.
 */
public class FriendFollowEventFromProfile {

    private int userId;
    private boolean follow;
    private int position;
    private ProfileFriendActivity.OpenFrom openFrom;

    /**
     * position is an index in the list of the screen named by openFrom, so it means something only
     * together with openFrom. follow is true for a follow and false for an unfollow.
     */
    public FriendFollowEventFromProfile(int userId, boolean follow, int position, ProfileFriendActivity.OpenFrom openFrom) {
        this.userId = userId;
        this.follow = follow;
        this.position = position;
        this.openFrom = openFrom;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }

    public int getPosition() {
        return position;
    }

    public ProfileFriendActivity.OpenFrom getOpenFrom() {
        return openFrom;
    }
}
