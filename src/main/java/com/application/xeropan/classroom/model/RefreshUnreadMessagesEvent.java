package com.application.xeropan.classroom.model;

/**
 * Posted when the unread message count of a classroom was fetched; position is the classroom's
 * index in the list.
 */
public class RefreshUnreadMessagesEvent {

    private String classRoomId;
    /**
     * Index at the time of the fetch; it no longer points at the same classroom if the list
     * changed since.
     */
    private int position;

    public RefreshUnreadMessagesEvent(String classRoomId, int position) {
        this.classRoomId = classRoomId;
        this.position = position;
    }
}
