/*
 * Drives the start screen against the backend stub through each outcome it can reach. These are
 * sign-in on a fresh install, the update screen when the backend reports a newer version, and the
 * map for a signed-in user. They also include an error dialog when the backend is down, and a
 * lesson or a sample chat opened through the map. Each test gets a fresh backend from setUp, which
 * tearDown stops, and reads the outcome from view visibility, shown text or the intent the splash
 * or the map started.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.fragments.AuthFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aFreshInstallEndsOnSignIn() throws Exception {
        SplashActivity splash = (SplashActivity) AppStart.startApp();
        // The test waits until the login fragment slot holds an AuthFragment, then checks that the
        // sign-in container shows while the update container stays hidden.
        AppStart.waitFor("sign-in", () -> splash.getSupportFragmentManager().findFragmentById(R.id.loginFragment) instanceof AuthFragment);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loginFragment).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.updateContainer).getVisibility());
    }

    @Test
    public void anAvailableUpdateShowsTheUpdateScreen() throws Exception {
        // With 4.1.0 reported as the latest version, the splash shows the update container instead
        // of sign-in.
        backend.setLatestAppVersion("4.1.0");
        Activity splash = AppStart.startApp();
        AppStart.waitFor("the update screen", () -> splash.findViewById(R.id.updateContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.loginFragment).getVisibility());

        // The update button starts an ACTION_VIEW intent for the store page of the app's package.
        splash.findViewById(R.id.updateButton).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.application.xeropan", store.getDataString());
    }

    @Test
    public void aSignedInUserGoesOnToTheMap() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        Activity splash = AppStart.startApp();
        // isFinishing is the sign that the splash has handed over, and the next started intent
        // must name the map activity.
        AppStart.waitFor("the map", splash::isFinishing);
        assertEquals(GameActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerErrorShowsTheErrorDialog() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // The user signs in while the backend runs, and then the backend stops, so the splash's
        // download fails. The splash then shows the error text and does not finish.
        backend.stop();
        Activity splash = AppStart.startApp();
        AppStart.waitFor("the error dialog", () -> AppStart.visibleTexts(splash).contains(splash.getString(R.string.splash_download_error)));
        assertTrue(!splash.isFinishing());
    }

    /** A link's open key, with its lesson, reaches the map, which opens the lesson. */
    @Test
    public void aLinksOpenKeyOpensItsLessonOnTheMap() throws Exception {
        AppStart.signIn("demo@example.com", "demo1234");
        // The extras carry the lesson-opening key, lesson 101 and its type. The splash passes them
        // to the map, which then starts ContentActivity_ with id 101.
        Activity splash = AppStart.startApp(new Intent(RuntimeEnvironment.getApplication(), SplashActivity_.class)
                .putExtra("openKey", SplashActivity.OPEN_LESSON_KEY).putExtra("lessonId", 101).putExtra("lessonType", LessonType.LESSON));
        AppStart.waitFor("the map", splash::isFinishing);
        Activity map = AppStart.next(splash);
        AppStart.waitWithTime("the lesson", () -> shadowOf(map).peekNextStartedActivity() != null);
        Intent lesson = shadowOf(map).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), lesson.getComponent().getClassName());
        assertEquals(101, lesson.getIntExtra("id", 0));
    }

    /** The sample lesson of a language that has a chat bot one opens in the chat. */
    @Test
    public void aChatBotSampleLessonOpensInTheChat() throws Exception {
        // The user is signed in without an account for "es", whose sample lesson opens as a chat
        // bot lesson.
        AppStart.signInWithoutAccount("es");
        Activity splash = AppStart.startApp();
        AppStart.waitFor("the map", splash::isFinishing);
        // The map's intent is taken off first, so the next started intent awaited is the sample
        // lesson's.
        shadowOf(splash).getNextStartedActivity();
        AppStart.waitFor("the sample lesson", () -> shadowOf(splash).peekNextStartedActivity() != null);
        ChatBotActivity_ chat = (ChatBotActivity_) AppStart.next(splash);
        // Barista Ben's goals, from the sample lesson
        AppStart.waitWithTime("its chat", () -> AppStart.showsText(chat.getWindow().getDecorView(), "Greet"));
        assertTrue(chat.isSampleLesson());
        ServiceBus.unregister(chat);
    }
}
