package com.application.xeropan.core;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sound effects from res/raw.
 */
public class EffectManager {

    private EffectManager() {
    }

    /**
     * Plays the raw resource once; the player is released when the sound ends.
     */
    public static void playResource(Context context, int rawResId) {
        // Each call makes its own player, so overlapping calls play together. create returns null
        // when the resource cannot be prepared, and then nothing plays.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawResId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }
}
