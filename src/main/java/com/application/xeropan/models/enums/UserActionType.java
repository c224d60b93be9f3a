package com.application.xeropan.models.enums;

/**
 * Actions of the user reported to the server; the value is what the request carries. No action is
 * named by the code yet.
 */
public enum UserActionType {
    ;

    private final String value;

    UserActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
