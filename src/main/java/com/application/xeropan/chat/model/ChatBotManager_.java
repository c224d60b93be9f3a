/*
 * Keeps one ChatBotManager_ in a static field, created on the first getInstance_ call. The context
 * is unused, and every later call returns that same object.
 */
package com.application.xeropan.chat.model;

import android.content.Context;

/**
 * Singleton holder of ChatBotManager; get it through getInstance_.
 */
public final class ChatBotManager_ extends ChatBotManager {

    private static ChatBotManager_ instance_;

    private ChatBotManager_() {
    }

    public static ChatBotManager_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ChatBotManager_();
        }
        return instance_;
    }
}
