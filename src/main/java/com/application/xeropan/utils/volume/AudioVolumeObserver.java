/*
 * On every change under the system settings, reads the stream's volume again on the main thread
 * and calls the listener only when the level differs from the last one seen. Each instance holds
 * at most one observer.
 */
package com.application.xeropan.utils.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Tells a listener when the volume of an audio stream changes (watches the system settings).
 */
public class AudioVolumeObserver {

    private final Context context;
    private final AudioManager audioManager;
    private ContentObserver observer;

    public AudioVolumeObserver(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Starts watching the stream (e.g. AudioManager.STREAM_MUSIC); a running watch is replaced.
     */
    public void register(final int audioStreamType, final OnAudioVolumeChangedListener listener) {
        unregister();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            // The starting level is read at registration, so the listener is not called for the
            // level already set, only for later changes.
            private int lastVolume = audioManager.getStreamVolume(audioStreamType);

            @Override
            public void onChange(boolean selfChange) {
                // Any system setting change triggers onChange, not only volume changes. For
                // example, with the level at 5, a brightness change reads 5 again and makes no
                // call.
                int volume = audioManager.getStreamVolume(audioStreamType);
                if (volume != lastVolume) {
                    lastVolume = volume;
                    listener.onAudioVolumeChanged(volume, audioManager.getStreamMaxVolume(audioStreamType));
                }
            }
        };
        // With notifyForDescendants set to true, changes to any setting URI under Settings.System
        // arrive here.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Clearing the field makes a repeated unregister, or the one inside register,
            // harmless.
            observer = null;
        }
    }
}
