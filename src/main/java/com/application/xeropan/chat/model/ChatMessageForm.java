package com.application.xeropan.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a message sent to the chat bot: the user's name, the text and the bot partner.
 */
public class ChatMessageForm {

    /**
     * Gson writes these three keys as the request body; by Gson's default a null field is left
     * out.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("message")
    private String message;
    @SerializedName("partner")
    private String partner;

    public ChatMessageForm(String name, String message, String partner) {
        this.name = name;
        this.message = message;
        this.partner = partner;
    }
}
