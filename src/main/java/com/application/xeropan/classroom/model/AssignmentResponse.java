/*
 * Gson-mapped wrapper for the open-assignments answer, whose list sits under the "assignments"
 * key.
 */
package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The open assignments of a user.
 */
public class AssignmentResponse {

    @SerializedName("assignments")
    private List<AssignmentDTO> assignments;

    public List<AssignmentDTO> getAssignments() {
        // Null when the answer lacks that key, since Gson leaves the field unset.
        return assignments;
    }
}
