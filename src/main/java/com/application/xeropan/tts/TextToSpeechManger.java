package com.application.xeropan.tts;

/**
 * Speaks through one text-to-speech engine (Android or Google Cloud), handed in as an adapter.
 */
public class TextToSpeechManger {

    /**
     * One text-to-speech engine as the manager drives it.
     */
    public interface Engine {
        void speak(String text);

        void stop();

        void pause();

        void resume();

        void exit();
    }

    /**
     * The engine is fixed for the life of the manager, so switching engines means a new manager.
     */
    private final Engine engine;

    public TextToSpeechManger(Engine engine) {
        this.engine = engine;
    }

    public void speak(String text) {
        engine.speak(text);
    }

    public void stop() {
        engine.stop();
    }

    public void pause() {
        engine.pause();
    }

    /**
     * What resume does depends on the engine. Both the Android and the Google Cloud adapters
     * ignore it.
     */
    public void resume() {
        engine.resume();
    }

    /**
     * Stops speech and releases the engine.
     */
    public void exit() {
        engine.exit();
    }
}
