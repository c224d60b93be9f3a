package com.application.xeropan.models;

import java.io.Serializable;

/**
 * One error the server returned with a payload: a code and a message.
 */
public class XError implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setters; deserialization fills these, leaving 0 and null when absent.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
