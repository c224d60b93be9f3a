/*
 * Checks that what the app stores survives a restart. Each test gets a BackendStub and the exit
 * refusal from AppStart.refuseExit. choose() drives the language chooser to its end, where the
 * screen tries to end the process. AppStart.restart() then relaunches, and map() waits for the
 * launcher to route to the island map and for the island to load. The tests cover a language
 * change with its one-time notice and level chooser, a user without a level, the welcome intro and
 * a received push.
 */
package com.application.xeropan.settings;

import android.app.Activity;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.application.xeropan.AppStart;
import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.push.FCMService;
import com.application.xeropan.stub.BackendStub;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the app stores outlives a restart: the languages chosen, the notice of the change and the
 * level chooser of the new language, the first-run intro, the pushes shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredSettingsTest {

    private BackendStub stub;
    private XeropanApplication app;
    /**
     * Restored in tearDown so that only these tests refuse process exit.
     */
    private SecurityManager previous;

    @Before
    public void setUp() throws Exception {
        stub = BackendSession.start();
        app = ApplicationProvider.getApplicationContext();
        previous = AppStart.refuseExit();
    }

    @After
    public void tearDown() {
        System.setSecurityManager(previous);
        stub.stop();
    }

    /** The demo user, signed in, past the first-run intros. */
    private void signIn() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        // These flags keep the first-run intros off the map; the intro test signs in directly so
        // that its intro does appear.
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().set4_0_PronunciationShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
    }

    /** Picks the learned, then the interface language; the screen then restarts the app. */
    private void choose(Activity languages, SelectableLanguageRes learned, SelectableLanguageRes shown) throws Exception {
        View root = languages.findViewById(R.id.fragmentContainer);
        // The same steps as the failing update in LanguagesActivityTest, here with languages the
        // stub accepts.
        AppStart.waitFor("the progress", () -> AppStart.showsText(root, " stars"));
        AppStart.click(root, languages.getString(learned.getLanguageTranslatedTitleRes()));
        String title = languages.getString(shown.getLanguageTranslatedTitleRes());
        String step2 = languages.getString(R.string.Language_Chooser_Nav_Counter, 2);
        AppStart.waitFor("the interface languages", () -> AppStart.showsText(languages.findViewById(R.id.navigationCounter), step2)
                && AppStart.find(root, title) != null);
        AppStart.click(root, title);
        try {
            // The condition never holds, so this cannot end normally. The expected way out is the
            // ExitRefused thrown when the screen tries to end the process.
            AppStart.waitFor("the restart", () -> false);
        } catch (AppStart.ExitRefused expected) {
            // the screen ended the process
        }
    }

    /** The island map that the launcher leads to. */
    private GameActivity_ map(Activity splash) throws Exception {
        // The launcher finishes once it has routed, so the next activity can be taken from it.
        AppStart.waitFor("the route", splash::isFinishing);
        GameActivity_ game = (GameActivity_) AppStart.next(splash);
        // The map counts as ready only when its island fragment has an island and the launch
        // loading view is hidden.
        AppStart.waitWithTime("the island", () -> game.getIslandFragment() != null && game.getIslandFragment().getIsland() != null
                && !game.launchIslandLoadingViewIsVisible());
        return game;
    }

    private static boolean levelChooserShows(Activity game) {
        return game.findViewById(R.id.levelChooserContainer).getVisibility() == View.VISIBLE;
    }

    /** True when the language's row shows the stars collected in it. */
    private static boolean showsStars(Activity languages, SelectableLanguageRes language) {
        View title = AppStart.find(languages.findViewById(R.id.fragmentContainer), languages.getString(language.getLanguageTranslatedTitleRes()));
        // The progress view is found in the row that holds the title, as a sibling of the title.
        return title != null && ((View) title.getParent()).findViewById(R.id.languageProgress).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chosenLanguagesReachTheServerAndStayAfterTheRestartAndTheMapTellsOfTheChangeOnce() throws Exception {
        signIn();
        choose(AppStart.openLanguages(AppStart.openMap()), SelectableLanguageRes.ENGLISH, SelectableLanguageRes.HUNGARIAN);
        // Both codes are on the stub before the restart, so they can be bound again after it.
        assertEquals("en", stub.findUser("demo@example.com").get("learned_language_code").getAsString());
        assertEquals("hu", stub.findUser("demo@example.com").get("language_code").getAsString());

        GameActivity_ game = map(AppStart.restart());
        // After the restart the interface is Hungarian and the content and learned language
        // English.
        assertEquals("hu", app.getCurrentLocale());
        assertEquals("en", app.getContentLanguage());
        assertEquals("en", app.getLearnedLanguageCode());
        String notice = app.getString(R.string.notification_learned_language_changed_title);
        assertTrue(AppStart.showsText(game.getWindow().getDecorView(), notice));
        // English has no progress yet: its level is chosen on the map's level chooser
        assertTrue(levelChooserShows(game));

        // A second restart shows neither the notice nor the level chooser, so both appear only
        // once.
        GameActivity_ again = map(AppStart.restart());
        assertEquals("hu", app.getCurrentLocale());
        assertEquals("en", app.getContentLanguage());
        assertFalse(AppStart.showsText(again.getWindow().getDecorView(), notice));
        assertFalse(levelChooserShows(again));
        // the chooser now lists the progress of the new learned language and keeps the old one's
        Activity languages = AppStart.openLanguages(again);
        AppStart.waitFor("both languages' progress", () -> showsStars(languages, SelectableLanguageRes.ENGLISH)
                && showsStars(languages, SelectableLanguageRes.GERMAN));
    }

    @Test
    public void aUserWithoutALevelGoesFromTheLanguageScreenToTheLevelChooser() throws Exception {
        // the demo user, with no level on the server
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendStub.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("users").get(0).getAsJsonObject().remove("user_level");
        Path file = Files.createTempFile("backend-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        stub.stop();
        // The stub is restarted on the app's port with the edited copy, so sign-in sees the user
        // without a level.
        stub = BackendStub.start(AppStart.PORT, file.toString());
        signIn();
        // Without a level, the launcher routes to the language screen instead of the map.
        Activity splash = AppStart.startApp();
        AppStart.waitFor("the route", splash::isFinishing);
        Activity languages = AppStart.next(splash);
        assertTrue(languages instanceof LanguagesActivity_);
        choose(languages, SelectableLanguageRes.GERMAN, SelectableLanguageRes.ENGLISH);

        // the launcher now leads to the map, where the level is chosen, not to the language screen again
        GameActivity_ game = map(AppStart.restart());
        assertTrue(levelChooserShows(game));
        // Once the map shows the level chooser, the flag that asked for it is cleared.
        assertFalse(app.getSettings().isNeedShowLevelChooserForPendingLearnedLanguageChange());
    }

    @Test
    public void theWelcomeIntroShownOnceIsNotShownAfterARestart() throws Exception {
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        GameActivity_ game = map(AppStart.startApp());
        AppStart.waitFor("the intro", () -> game.getSupportFragmentManager().findFragmentByTag("intro") != null);
        // The intro is dismissed by its button text.
        AppStart.click(game.getSupportFragmentManager().findFragmentByTag("intro").getView(), "Got it");

        GameActivity_ again = map(AppStart.restart());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("intro"));
    }

    @Test
    public void aPushShownBeforeARestartIsStillKnownAfterIt() throws Exception {
        AppStart.appInBackground();
        // The service is created through Robolectric and given a message whose data holds a title,
        // a body and a classroom_id.
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Ms Weber").addData("body", "Homework is online").addData("classroom_id", "class-7b").build());
        // The id generated for the stored chat push, compared after the restart.
        int id = app.getSettings().getChatPushes().get(0).getGeneratedId();

        AppStart.restart();
        // After the restart the same id is first in the shown-push list, and the chat push keeps
        // its message.
        assertEquals(id, (int) app.getSettings().getPushNotifications().get(0));
        assertEquals(id, app.getSettings().getChatPushes().get(0).getGeneratedId());
        assertEquals("Homework is online", app.getSettings().getChatPushes().get(0).getMessage());
    }
}
