/*
 * Builds Picasso instances that download through OkHttp3Downloader, either as separate instances
 * owned by the caller or, through with(), as the process-wide Picasso singleton, which this class
 * installs at most once.
 */
package com.application.xeropan.profile.controller;

import android.content.Context;
import android.util.Log;

import com.squareup.picasso.Picasso;

import com.jakewharton.picasso.OkHttp3Downloader;

/**
 * Avoid memory leak by using one instance of Picasso throughout the application.
 */

public class MyPicasso {
    /**
     * Set once this class has installed its own singleton; from then on with() simply returns
     * Picasso.with.
     */
    private static boolean hasCustomPicassoSingletonInstanceSet = false;
    private static String LOG_TAG = "MyPicasso";

    /**
     * Each call builds a new instance outside the singleton, so the caller is responsible for
     * shutting it down.
     */
    public static Picasso getNewInstance(Context context){
        Log.w(LOG_TAG, "-> Do not forget to call customPicasso.shutdown() to avoid memory leak");
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new OkHttp3Downloader(context));
        return builder.build();
    }

    public static Picasso with(Context context) {
        if (hasCustomPicassoSingletonInstanceSet) {
            return Picasso.with(context);
        } else {
            try {
                // throws if a default singleton instance is already present
                Picasso.setSingletonInstance(null);
            } catch (IllegalStateException e) {
                // When a different singleton was already present the flag stays false, so every
                // later call repeats this probe and falls back to the existing instance.
                Log.w(LOG_TAG, "-> Default singleton instance already present " +
                        "so CustomPicasso singleton cannot be set. Use CustomPicasso.getNewInstance() now.");
                return Picasso.with(context);

            }
            // we got to set singleton instance to this CustomPicassoInstance & it wasn't set earlier
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(new OkHttp3Downloader(context));

            Picasso picasso = builder.build();
            Picasso.setSingletonInstance(picasso);
            Log.w(LOG_TAG, "-> CustomPicasso singleton set to Picasso singleton. "
                    + "In case if you need Picasso singleton in future "
                    + "then use Picasso.Builder()");

            hasCustomPicassoSingletonInstanceSet = true;
            return picasso;
        }
    }
}
