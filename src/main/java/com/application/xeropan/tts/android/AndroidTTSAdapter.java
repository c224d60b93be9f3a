package com.application.xeropan.tts.android;

import com.application.xeropan.tts.TextToSpeechManger;

/**
 * Drives the Android text-to-speech engine for TextToSpeechManger. The engine cannot pause, so
 * pause stops the speech.
 */
public class AndroidTTSAdapter implements TextToSpeechManger.Engine {

    private final AndroidTTS androidTTS;

    public AndroidTTSAdapter(AndroidTTS androidTTS) {
        this.androidTTS = androidTTS;
    }

    @Override
    public void speak(String text) {
        androidTTS.speak(text);
    }

    @Override
    public void stop() {
        androidTTS.stop();
    }

    @Override
    public void pause() {
        // Pausing stops and drops the speech, so nothing is left to resume.
        androidTTS.stop();
    }

    /**
     * Left empty because pause has already ended the speech.
     */
    @Override
    public void resume() {
    }

    @Override
    public void exit() {
        androidTTS.exit();
    }
}
