package com.application.xeropan.classroom.utils;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoomDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's classes, their open assignments and unread message counts, kept for the screens
 * while the app runs; and the class that a join in progress is about.
 */
public final class ClassRoomDataHolder {

    /**
     * Never null: the setters swap null for an empty list, and clear() puts in new lists.
     */
    private static List<ClassRoomDTO> classRooms = new ArrayList<>();
    private static List<AssignmentDTO> assignmentList = new ArrayList<>();
    private static final Map<String, Integer> unreadMessages = new HashMap<>();
    private static ClassRoomDTO classroomToJoin;

    private ClassRoomDataHolder() {
    }

    /**
     * Returns the stored list itself, not a copy; the lock covers only this read, not later use of
     * the list.
     */
    public static synchronized List<ClassRoomDTO> getClassRooms() {
        return classRooms;
    }

    /**
     * Keeps the caller's list, so changes the caller makes later show up here.
     */
    public static synchronized void setClassRooms(List<ClassRoomDTO> classRooms) {
        ClassRoomDataHolder.classRooms = classRooms != null ? classRooms : new ArrayList<ClassRoomDTO>();
    }

    /**
     * The cached class with this id, or null.
     */
    public static synchronized ClassRoomDTO getClassRoomById(String id) {
        // A null id matches nothing, not even a cached class whose id is null.
        if (id == null) {
            return null;
        }
        for (ClassRoomDTO classRoom : classRooms) {
            if (id.equals(classRoom.getId())) {
                return classRoom;
            }
        }
        return null;
    }

    public static synchronized List<AssignmentDTO> getAssignmentList() {
        return assignmentList;
    }

    public static synchronized void setAssignmentList(List<AssignmentDTO> assignmentList) {
        ClassRoomDataHolder.assignmentList = assignmentList != null ? assignmentList : new ArrayList<AssignmentDTO>();
    }

    public static synchronized void setUnreadMessagesCountForClassroom(String classRoomId, int count) {
        // A later put for the same id replaces the count; a null id is a valid HashMap key.
        unreadMessages.put(classRoomId, count);
    }

    /**
     * The stored unread count of the class, 0 when none was stored.
     */
    public static synchronized int getUnreadMessagesCountForClassroom(String classRoomId) {
        Integer count = unreadMessages.get(classRoomId);
        return count != null ? count : 0;
    }

    public static synchronized ClassRoomDTO getClassroomToJoin() {
        return classroomToJoin;
    }

    public static synchronized void setClassroomToJoin(ClassRoomDTO classroomToJoin) {
        ClassRoomDataHolder.classroomToJoin = classroomToJoin;
    }

    /**
     * Forgets the classes, assignments and unread counts (not the class to join).
     */
    public static synchronized void clear() {
        // New lists instead of clearing the old ones, so lists handed out earlier keep their
        // contents.
        classRooms = new ArrayList<>();
        assignmentList = new ArrayList<>();
        unreadMessages.clear();
    }
}
