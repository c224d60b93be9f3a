/*
 * Wraps the platform TextToSpeech engine, which starts initializing asynchronously in the
 * constructor. onInit marks it ready, applies the stored voice and speaks any text requested
 * before then. Until then, speak keeps only the latest text, so an earlier request is replaced.
 * The optional listener hears of a failed init and of each speak result. stop drops the pending
 * text, and exit also shuts the engine down.
 */
package com.application.xeropan.tts.android;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks with the device's text-to-speech engine in the voice set with setAndroidVoice. Text asked
 * for before the engine is ready is spoken once it is.
 */
public class AndroidTTS {

    public interface ISpeakListener {
        void onFailure(String message);

        void onSuccess(String message);
    }

    private final TextToSpeech textToSpeech;
    private ISpeakListener speakListener;
    private AndroidVoice voice;
    private boolean ready;
    private String pendingText;

    public AndroidTTS(Context context) {
        // The application context keeps the long-lived engine from holding on to an Activity.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this::onInit);
    }

    private void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            if (speakListener != null) {
                speakListener.onFailure("init failed: " + status);
            }
            return;
        }
        ready = true;
        applyVoice();
        if (pendingText != null) {
            speak(pendingText);
            pendingText = null;
        }
    }

    private void applyVoice() {
        // Called from both setAndroidVoice and onInit, so a voice set before init takes effect
        // once the engine is ready.
        if (ready && voice != null) {
            textToSpeech.setLanguage(voice.getLanguage());
            textToSpeech.setPitch(voice.getPitch());
            textToSpeech.setSpeechRate(voice.getSpeakingRate());
        }
    }

    public void setAndroidVoice(AndroidVoice voice) {
        this.voice = voice;
        applyVoice();
    }

    public void addSpeakListener(ISpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    public void removeSpeakListener() {
        speakListener = null;
    }

    public void speak(String text) {
        if (!ready) {
            pendingText = text;
            return;
        }
        // QUEUE_FLUSH drops whatever is still being spoken, so a new text cuts off the one before
        // it.
        int result = textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        if (speakListener != null) {
            if (result == TextToSpeech.SUCCESS) {
                speakListener.onSuccess("speak: " + text);
            } else {
                speakListener.onFailure("speak failed: " + text);
            }
        }
    }

    public void stop() {
        pendingText = null;
        textToSpeech.stop();
    }

    public void exit() {
        stop();
        textToSpeech.shutdown();
    }
}
