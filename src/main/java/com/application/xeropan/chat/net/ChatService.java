package com.application.xeropan.chat.net;

import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * A chat bot's server (Retrofit): each bot has its own base address.
 */
public interface ChatService {

    /**
     * Sends the user's message; the answer is the bot's reply.
     */
    @POST("/messages")
    void sendMessage(@Body ChatMessageForm requestForm, Callback<ChatMessageDTO> callback);
}
