/*
 * Declares the one Retrofit call that asks a chat server how many messages of a chat room the user
 * has not seen.
 */
package com.application.xeropan.classroom.net;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * The classroom chat server's calls (Retrofit).
 */
public interface ClassRoomChatService {

    /**
     * The token goes in the Auth-Token header, not in the path.
     */
    @GET("/chat-rooms/{chat_room_id}/unseen")
    void getUnseenMessagesByChatRoomId(@Path("chat_room_id") String chatRoomId, @Header("Auth-Token") String accessToken, Callback<UnseenMessagesWrapper> callback);
}
