package com.application.xeropan.core.event;

/**
 * Asks the game screen to start joining the classroom with the given code.
 */
public class ShowClassroomJoinDialogEvent {

    private String classroomId;

    /**
     * The code is stored as given and is not checked for null or empty.
     */
    public ShowClassroomJoinDialogEvent(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomId() {
        return classroomId;
    }
}
