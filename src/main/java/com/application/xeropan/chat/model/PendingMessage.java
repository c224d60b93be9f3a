package com.application.xeropan.chat.model;

import m.a.g_2;

/**
 * Pairs a chat message with the two g_2 handles created for it, plus a delay value used before it
 * is shown.
 */
public class PendingMessage {

    protected g_2 audioPromise;
    protected g_2 promise;
    protected ChatMessageDTO message;
    protected int timeToLoading;

    /**
     * The constructor takes promise before audioPromise. Swapping the two arguments compiles
     * silently, because both have the same type.
     */
    public PendingMessage(ChatMessageDTO message, g_2 promise, g_2 audioPromise, int timeToLoading) {
        this.message = message;
        this.promise = promise;
        this.audioPromise = audioPromise;
        this.timeToLoading = timeToLoading;
    }

    public g_2 getAudioPromise() {
        return audioPromise;
    }

    public ChatMessageDTO getMessage() {
        return message;
    }

    public g_2 getPromise() {
        return promise;
    }

    public int getTimeToLoading() {
        return timeToLoading;
    }

    public void setAudioPromise(g_2 audioPromise) {
        this.audioPromise = audioPromise;
    }

    public void setMessage(ChatMessageDTO message) {
        this.message = message;
    }

    public void setPromise(g_2 promise) {
        this.promise = promise;
    }

    public void setTimeToLoading(int timeToLoading) {
        this.timeToLoading = timeToLoading;
    }
}
