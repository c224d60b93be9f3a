package com.application.xeropan.models.enums;

/**
 * Actions of the user reported to the server; the value is what the request carries.
 */
public enum UserActionType {
    /**
     * The value, not the constant name, is what the server receives.
     */
    APP_OPEN("app_open");

    private final String value;

    UserActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
