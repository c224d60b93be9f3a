package com.application.xeropan.models.dto;

import java.util.List;

/**
 * The friends who solved a lesson, with their results.
 */
public class LessonFriendsDTO extends DTO {

    /**
     * Null, not empty, when the response has no friends key.
     */
    private List<FriendDTO> friends;

    public List<FriendDTO> getFriends() {
        return friends;
    }
}
