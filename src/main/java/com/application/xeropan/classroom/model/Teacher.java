package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The teacher of a classroom.
 */
public class Teacher implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the JSON lacks full_name; there is no fallback here.
     */
    @SerializedName("full_name")
    private String fullName;
    /**
     * May be missing; callers show "" then.
     */
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }

    public String getFullName() {
        return fullName;
    }
}
