/*
 * Drives the chat screen under Robolectric, with shadows in place of the microphone, the speech
 * engine and the media player. Set-up starts the backend, grants audio recording and registers a
 * recognition service. The first test clicks the mic, feeds results through the shadow recognizer,
 * sends the text that was filled in, and waits for the reply on the engine it reaches by
 * reflection. The second test records every media player the app creates and checks the WAV file
 * behind the one that plays. Tear-down stops the backend after each test.
 */
package com.application.xeropan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.application.xeropan.AppStart;
import com.application.xeropan.R;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.tts.android.AndroidTTS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Speaking to the bot "ben": the words recognized from the microphone are sent as a message, and
 * the bot's answers are read out in the voice its lesson names: a system voice by the device's
 * text-to-speech engine, any other by Google Cloud text-to-speech (the stand-in) and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotSpeechTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
        // Granted up front, so the mic press finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a speech recognition service is installed on the device
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "GoogleRecognitionService");
        // Speech recognition is available only if the package manager lists a service answering
        // RecognitionService.SERVICE_INTERFACE, so both the service and its intent filter are
        // added.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void spokenMessageIsAnsweredAndReadOut() throws Exception {
        ChatBotActivity_ activity = ChatBotStart.open();
        int before = activity.adapter.size();
        // the device's speech engine is ready
        TextToSpeech voice = deviceVoice(activity);
        // The app registered this init listener; calling it with SUCCESS reports the engine ready,
        // as a real engine does once it has started.
        shadowOf(voice).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        activity.findViewById(R.id.micBackgroundActive).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Listening starts after the click, so the test waits until the recognizer has received
        // its intent before reading it.
        AppStart.waitFor("listening", () -> recognizer.getLastRecognizerIntent() != null);
        // The requested language is the lesson's German, as a full locale tag.
        assertEquals("de-DE", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // Two hypotheses, best first; the input must take the first one, as checked below.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Einen Kaffee bitte", "Einen Kaffee")));
        recognizer.triggerOnResults(results);

        assertEquals("Einen Kaffee bitte", ((EditText) activity.findViewById(R.id.messageInput)).getText().toString());
        activity.findViewById(R.id.sendButton).performClick();
        // Two new items: the sent message and the bot's answer.
        AppStart.waitWithTime("the bot's answer", () -> activity.adapter.size() >= before + 2);
        assertTrue(AppStart.visibleTexts(activity).contains("Einen Kaffee bitte"));

        // The spoken list can also hold earlier lines, such as the opening reply, so any entry
        // equal to the answer after trimming counts.
        AppStart.waitWithTime("the answer read out", () -> shadowOf(voice).getSpokenTextList().stream()
                .anyMatch(text -> text.trim().equals("Ein Kaffee, gerne. Mit Milch?")));
    }

    @Test
    public void cloudVoiceReadsTheReplyOut() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the app creates is recorded here, so the one that ends up playing can be
        // picked out.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Gives any data source a 2000 ms duration and no preparation delay, so playback can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // a Google Cloud voice: the stand-in makes the audio, the app plays it
        backend.setChatBotVoice("ben", "0");
        ChatBotStart.open();

        AppStart.waitWithTime("the reply read out", () -> players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying));
        ShadowMediaPlayer playing = players.stream().filter(ShadowMediaPlayer::isReallyPlaying).findFirst().get();
        // The temp directory may hold several gcptts_ files, for example from earlier runs, so the
        // played one is chosen by comparing its data source with the player's.
        File[] made = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("gcptts_"));
        File audio = Arrays.stream(made).filter(f -> DataSource.toDataSource(f.toURI().toString()).equals(playing.getDataSource())).findFirst().get();
        // the stand-in's WAV of the opening's two lines: 480 samples (60 ms) for each character
        byte[] wav = Files.readAllBytes(audio.toPath());
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // The text has 60 characters, so the file is 44 header bytes plus 60 × 480 = 28,800 audio
        // bytes, 28,844 in all.
        assertEquals(44 + "Hallo Demo Student, ich bin Ben. \nWillkommen in meinem Cafe!".length() * 480, wav.length);
    }

    /** The device text-to-speech engine that the chat's Android voice speaks with. */
    private static TextToSpeech deviceVoice(ChatBotActivity activity) throws ReflectiveOperationException {
        // Reads the private mAndroidTTS field of ChatBotActivity, then that object's private
        // textToSpeech. getDeclaredField is called on the declaring classes because the activity's
        // runtime type is the generated subclass. A renamed field fails with NoSuchFieldException.
        Field tts = ChatBotActivity.class.getDeclaredField("mAndroidTTS");
        tts.setAccessible(true);
        Field engine = AndroidTTS.class.getDeclaredField("textToSpeech");
        engine.setAccessible(true);
        return (TextToSpeech) engine.get(tts.get(activity));
    }
}
