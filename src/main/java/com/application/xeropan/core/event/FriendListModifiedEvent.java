package com.application.xeropan.core.event;

/**
 * Posted when the user followed or unfollowed someone; id is that user's id.
 */
public class FriendListModifiedEvent {

    private int id;
    private boolean follow;

    /**
     * follow is true when the user was followed and false when unfollowed.
     */
    public FriendListModifiedEvent(int id, boolean follow) {
        this.id = id;
        this.follow = follow;
    }

    public int getId() {
        return id;
    }

    public boolean isFollow() {
        return follow;
    }
}
