package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An assignment of a classroom, as the classroom server sends it.
 */
public class AssignmentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills these fields from the server's JSON; there are no setters, so a key that doesn't
     * match leaves its field null.
     */
    @SerializedName("id")
    private String id;
    /**
     * Id of the classroom the assignment belongs to.
     */
    @SerializedName("belongs_to_class")
    private String belongsToClass;
    @SerializedName("title")
    private String title;

    public String getBelongsToClass() {
        return belongsToClass;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
