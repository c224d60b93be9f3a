package com.application.xeropan.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * One shared Gson instance for reading and writing push payloads.
 */
public class GsonProvider {

    private static Gson gson;

    /**
     * Synchronized so two threads asking at once cannot create two instances; a Gson instance can
     * be shared across threads.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }
}
