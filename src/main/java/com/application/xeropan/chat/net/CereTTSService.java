package com.application.xeropan.chat.net;

import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The text-to-speech server (Retrofit).
 */
public interface CereTTSService {

    /**
     * Sends the text to speak; the answer tells where the spoken audio is.
     */
    @POST("/livedemo/speak")
    void speak(@Body SpeakRequest request, Callback<SpeakResponse> callback);
}
