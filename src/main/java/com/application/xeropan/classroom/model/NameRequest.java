package com.application.xeropan.classroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a user name change.
 */
public class NameRequest {

    @SerializedName("name")
    private String name;

    /**
     * With Gson's default settings a null name is left out of the body.
     */
    public NameRequest(String name) {
        this.name = name;
    }
}
