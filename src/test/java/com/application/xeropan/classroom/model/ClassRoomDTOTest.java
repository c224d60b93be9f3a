/*
 * Parses two classroom JSON objects with Gson and checks canJoinToClass both ways: the object with
 * is_faculty set to true accepts only callers passing true, and the object without that key
 * accepts only callers passing false.
 */
package com.application.xeropan.classroom.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class ClassRoomDTOTest {

    @Test
    public void dktMembersJoinOnlyFacultyClassesAndOthersOnlyTheRest() {
        ClassRoomDTO faculty = new Gson().fromJson("{\"id\":\"c1\",\"is_faculty\":true}", ClassRoomDTO.class);
        ClassRoomDTO plain = new Gson().fromJson("{\"id\":\"c2\"}", ClassRoomDTO.class);

        assertTrue(faculty.canJoinToClass(true));
        assertFalse(faculty.canJoinToClass(false));
        assertTrue(plain.canJoinToClass(false));
        assertFalse(plain.canJoinToClass(true));
    }
}
