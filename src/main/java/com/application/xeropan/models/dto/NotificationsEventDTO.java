package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One event of an in-app notification; a USER_NAME event holds the id of the user it names.
 */
public class NotificationsEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A type not listed in EvenType parses as null, so check before switching on it.
     */
    @SerializedName("type")
    private EvenType type;
    @SerializedName("value")
    private int value;

    public EvenType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public enum EvenType {
        @SerializedName("user_name")
        USER_NAME
    }
}
