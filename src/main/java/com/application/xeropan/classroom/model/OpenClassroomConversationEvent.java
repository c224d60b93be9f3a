package com.application.xeropan.classroom.model;

/**
 * Asks the game screen to open the chat of the classroom with the given id.
 */
public class OpenClassroomConversationEvent {

    /**
     * The classroom's own id, not its chatRoomId.
     */
    private String classRoomId;

    public OpenClassroomConversationEvent(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }
}
