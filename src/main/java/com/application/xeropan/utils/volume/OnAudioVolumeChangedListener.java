/*
 * Receives a stream's new volume level together with that stream's maximum level.
 */
package com.application.xeropan.utils.volume;

public interface OnAudioVolumeChangedListener {
    void onAudioVolumeChanged(int currentVolume, int maxVolume);
}
