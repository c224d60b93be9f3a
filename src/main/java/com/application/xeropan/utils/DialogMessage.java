package com.application.xeropan.utils;

/**
 * A message for the error dialog: its text, its kind and the callback of its buttons.
 */
public class DialogMessage {

    /**
     * ERROR is the only kind, so a switch on the type has a single case.
     */
    public enum DialogType {
        ERROR
    }

    private String message;
    private DialogType type;
    /**
     * Stored as given; the class does not check it for null.
     */
    private DialogErrorMessageAdapter callback;

    public DialogMessage(String message, DialogType type, DialogErrorMessageAdapter callback) {
        this.message = message;
        this.type = type;
        this.callback = callback;
    }

    public String getMessage() {
        return message;
    }

    public DialogType getType() {
        return type;
    }

    public DialogErrorMessageAdapter getCallback() {
        return callback;
    }
}
