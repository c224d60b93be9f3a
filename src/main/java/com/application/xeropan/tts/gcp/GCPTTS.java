/*
 * Turns text into speech through an HTTP synthesize endpoint and plays it with the app's audio
 * manager. speak needs enabled audio, a voice and an audio config. On a new thread it posts the
 * JSON request, decodes the base64 reply into a temp MP3 file and hands playback to the main
 * thread. Any failure is also posted to the main thread and reaches the listener with the original
 * text. stop and pause act on whatever the audio manager is playing.
 */
package com.application.xeropan.tts.gcp;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.enums.AssetType;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Speaks through Google Cloud Text-to-Speech: the text is synthesized on the server in the voice
 * and audio settings set here, and the audio is played by the app's audio manager. A failed
 * request is reported with the text, so the caller can speak it another way.
 */
public class GCPTTS {

    /**
     * The synthesize endpoint; the "xeropan.gcptts.endpoint" system property may point it elsewhere.
     */
    public static final String ENDPOINT = System.getProperty("xeropan.gcptts.endpoint",
            XeropanApplication.WEB_ENDPOINT_ADDRESS + "gcptts/v1/text:synthesize");

    public interface TTTSIntegration {
        XAudioManager getAudioManager();

        /**
         * False while audio must not play; the text is then not spoken.
         */
        boolean isAudioEnabled();
    }

    public interface ISpeakListener {
        void onFailure(String message, String text);

        void onSuccess(String message);
    }

    private final TTTSIntegration integration;
    /**
     * One client serves every call; mainHandler brings results back to the main thread, where
     * playback and the listener run.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ISpeakListener speakListener;
    private GCPVoice voice;
    private AudioConfig audioConfig;

    public GCPTTS(TTTSIntegration integration) {
        this.integration = integration;
    }

    public void setGCPVoice(GCPVoice voice) {
        this.voice = voice;
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void addSpeakListener(ISpeakListener speakListener) {
        this.speakListener = speakListener;
    }

    public void removeSpeakListener() {
        speakListener = null;
    }

    /**
     * Synthesizes off the main thread; the audio plays on the main thread if audio is still
     * enabled then.
     */
    public void speak(final String text) {
        // Returns without calling the listener when audio is off or no voice or config is set, so
        // setGCPVoice and setAudioConfig must come first.
        if (!integration.isAudioEnabled() || voice == null || audioConfig == null) {
            return;
        }
        // Each call gets its own thread with no queue, so two quick calls may finish and play in
        // either order.
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject()
                        .put("input", new JSONObject().put("text", text))
                        .put("voice", new JSONObject().put("languageCode", voice.getLanguageCode()).put("name", voice.getName()))
                        .put("audioConfig", new JSONObject()
                                .put("audioEncoding", audioConfig.getAudioEncoding().name())
                                .put("speakingRate", audioConfig.getSpeakingRate())
                                .put("pitch", audioConfig.getPitch()));
                Request request = new Request.Builder().url(ENDPOINT)
                        .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
                try (Response response = client.newCall(request).execute()) {
                    // A non-2xx status or a missing body becomes an IOException, so it reaches the
                    // same catch as network and JSON errors.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String audio = new JSONObject(response.body().string()).getString("audioContent");
                    File file = File.createTempFile("gcptts_", ".mp3");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // audioContent is base64 text; it is decoded to bytes and written to a
                        // temp file so the audio manager can play it by file URI.
                        out.write(Base64.decode(audio, Base64.DEFAULT));
                    }
                    mainHandler.post(() -> play(file, text));
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                mainHandler.post(() -> {
                    if (speakListener != null) {
                        speakListener.onFailure(String.valueOf(e.getMessage()), text);
                    }
                });
            }
        }).start();
    }

    private void play(File file, String text) {
        // Audio may have been turned off while the request ran, so it is checked again; if so,
        // nothing plays and no success is reported.
        if (!integration.isAudioEnabled()) {
            return;
        }
        integration.getAudioManager().play(new AssetDTO(file.toURI().toString(), AssetType.AUDIO), null);
        if (speakListener != null) {
            speakListener.onSuccess("speak: " + text);
        }
    }

    public void stop() {
        integration.getAudioManager().stopCurrent();
    }

    public void pause() {
        integration.getAudioManager().pauseCurrent();
    }
}
