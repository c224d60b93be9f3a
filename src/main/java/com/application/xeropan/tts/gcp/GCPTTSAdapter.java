package com.application.xeropan.tts.gcp;

import com.application.xeropan.tts.TextToSpeechManger;

/**
 * Drives Google Cloud Text-to-Speech for TextToSpeechManger. Paused audio is not resumed; the
 * next text is spoken fresh.
 */
public class GCPTTSAdapter implements TextToSpeechManger.Engine {

    private final GCPTTS gcptts;

    public GCPTTSAdapter(GCPTTS gcptts) {
        this.gcptts = gcptts;
    }

    @Override
    public void speak(String text) {
        gcptts.speak(text);
    }

    @Override
    public void stop() {
        gcptts.stop();
    }

    @Override
    public void pause() {
        // The paused audio is never resumed, because resume does nothing.
        gcptts.pause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void exit() {
        // Exit only stops the current audio, and the GCPTTS stays usable afterwards.
        gcptts.stop();
    }
}
