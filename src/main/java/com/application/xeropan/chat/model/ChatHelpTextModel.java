package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A help option offered under a bot message. A sendable option is sent to the bot as the answer
 * when picked.
 */
public class ChatHelpTextModel {

    /**
     * The JSON keys are fixed here, so renaming the fields does not change parsing.
     */
    @SerializedName("text")
    private String text;
    @SerializedName("sendable")
    private boolean sendable;

    public ChatHelpTextModel(String text, boolean sendable) {
        this.text = text;
        this.sendable = sendable;
    }

    public String getText() {
        return text;
    }

    public boolean isSendable() {
        return sendable;
    }
}
