package com.application.xeropan.chat.model;

import org.jdeferred.Promise;

/**
 * Pairs a chat message with the two promises created for it (the message's and its audio's), plus
 * a delay value used before it is shown.
 */
public class PendingMessage {

    protected Promise audioPromise;
    protected Promise promise;
    protected ChatMessageDTO message;
    protected int timeToLoading;

    /**
     * The constructor takes promise before audioPromise. Swapping the two arguments compiles
     * silently, because both have the same type.
     */
    public PendingMessage(ChatMessageDTO message, Promise promise, Promise audioPromise, int timeToLoading) {
        this.message = message;
        this.promise = promise;
        this.audioPromise = audioPromise;
        this.timeToLoading = timeToLoading;
    }

    public Promise getAudioPromise() {
        return audioPromise;
    }

    public ChatMessageDTO getMessage() {
        return message;
    }

    public Promise getPromise() {
        return promise;
    }

    public int getTimeToLoading() {
        return timeToLoading;
    }

    public void setAudioPromise(Promise audioPromise) {
        this.audioPromise = audioPromise;
    }

    public void setMessage(ChatMessageDTO message) {
        this.message = message;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public void setTimeToLoading(int timeToLoading) {
        this.timeToLoading = timeToLoading;
    }
}
