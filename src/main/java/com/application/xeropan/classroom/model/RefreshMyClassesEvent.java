package com.application.xeropan.classroom.model;

import java.util.List;

/**
 * Posted when the user's classrooms were fetched again.
 */
public class RefreshMyClassesEvent {

    /**
     * The constructor keeps the caller's list itself, not a copy.
     */
    private List<ClassRoomDTO> classes;

    public RefreshMyClassesEvent(List<ClassRoomDTO> classes) {
        this.classes = classes;
    }
}
