package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A classroom as the classroom server sends it. Faculty classrooms belong to the DKT programme.
 */
public class ClassRoomDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * The code a user joins with.
     */
    @SerializedName("code")
    private String code;
    /**
     * Null when the classroom has no chat room.
     */
    @SerializedName("chat_room_id")
    private String chatRoomId;
    @SerializedName("teacher")
    private Teacher teacher;
    /**
     * A missing is_faculty reads as false, so such a class accepts only non-DKT members.
     */
    @SerializedName("is_faculty")
    private boolean faculty;

    /**
     * DKT members may join only faculty classrooms, everyone else only the other ones.
     */
    public boolean canJoinToClass(boolean isDktMember) {
        // For example, a faculty class accepts a DKT member (true == true), and a non-faculty
        // class accepts a non-member (false == false); mixed pairs are refused.
        return faculty == isDktMember;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public boolean isFaculty() {
        return faculty;
    }
}
