/*
 * Drives the app under Robolectric from sign-in through the island map into an island's lesson
 * list, the lesson catalogue and a lesson's details, with a backend started before each test and
 * stopped after it. The static helpers chain: startSignedIn yields the map, openCatalogue takes
 * that map to the catalogue and openDetails takes the catalogue to a details screen, each waiting
 * for the visible state the next step needs. Screens are picked up with AppStart.next from the
 * screen that started them, searched from their window's top view through root and checked by
 * their texts through shows.
 */
package com.application.xeropan.lessons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson list, the catalogue and a lesson's details against the backend stand-in, from the
 * app's start as a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonCatalogueTest {

    /**
     * Started in setUp and stopped in tearDown, so each test runs against its own backend;
     * openCheckpointDetails posts a lesson result to it through its base URL.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs in, starts the app and returns the island map it lands on, past the first-run intros. */
    static GameActivity_ startSignedIn(String email, String password) throws Exception {
        // The sign-in and the settings flags below are set before startApp, so the splash leads
        // past the first-run intro, pronunciation and tutorial screens straight to the map.
        AppStart.signIn(email, password);
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        app.getSettings().set4_0IntroCompleted(true);
        app.getSettings().set4_0_PronunciationShown(true);
        app.getSettings().setForceTapToFirstThematicShown(true);
        app.getSettings().setFirstClassTutorialShown(true);
        Activity splash = AppStart.startApp();
        // The splash starts the map asynchronously; AppStart.next can only build it once its start
        // has been queued.
        AppStart.waitFor("the map", () -> shadowOf(splash).peekNextStartedActivity() != null);
        GameActivity_ game = (GameActivity_) AppStart.next(splash);
        // The island fragment and its island arrive after the map is created, and callers click
        // into the island's view at once, so both must be non-null.
        AppStart.waitFor("the island", () -> game.getIslandFragment() != null && game.getIslandFragment().getIsland() != null);
        return game;
    }

    /** The catalogue, opened from the library page of the map. */
    static LessonCatalogueActivity_ openCatalogue(GameActivity_ game) throws Exception {
        AppStart.click(game.getBottomBar(), "Library");
        // The library page fills in after the tab click, so its catalogue button is clicked only
        // once it can be found.
        AppStart.waitFor("the library", () -> AppStart.find(game.getViewPager(), "Open the lesson catalogue") != null);
        AppStart.click(game.getViewPager(), "Open the lesson catalogue");
        LessonCatalogueActivity_ catalogue = (LessonCatalogueActivity_) AppStart.next(game);
        // A category title showing up is the sign that the catalogue has loaded its categories.
        AppStart.waitFor("the categories", () -> shows(catalogue, "Everyday German"));
        return catalogue;
    }

    /** The details of a lesson of the catalogue, opened with its card's info button. */
    static LessonDetailsActivity_ openDetails(LessonCatalogueActivity_ catalogue, String lesson) throws Exception {
        // The title's text view sits inside its card, so walking up the parents until a view holds
        // an info button reaches the card; the lesson must therefore be shown on a card that has
        // one.
        View card = AppStart.find(root(catalogue), lesson);
        while (card.findViewById(R.id.infoButton) == null) {
            card = (View) card.getParent();
        }
        assertTrue(card.findViewById(R.id.infoButton).performClick());
        LessonDetailsActivity_ details = (LessonDetailsActivity_) AppStart.next(catalogue);
        // Either signal counts as loaded, the enabled start button or an expression's text, so the
        // helper serves plain lessons and lessons with expressions alike.
        AppStart.waitFor("the lesson info", () -> details.findViewById(R.id.startLessonButton).isEnabled() || shows(details, "Hallo"));
        return details;
    }

    @Test
    public void browsesAnIslandsLessonList() throws Exception {
        GameActivity_ game = startSignedIn("demo@example.com", "demo1234");
        // the island's header lists the island's lessons: the list is started with its id
        AppStart.click(game.getIslandFragment().getView(), "Island 1: First steps");
        // The header click starts the list for the island, and the lesson titles appear once its
        // lessons are loaded.
        LessonListActivity_ list = (LessonListActivity_) AppStart.next(game);
        AppStart.waitFor("the lessons", () -> shows(list, "Greetings"));
        AppStart.print(list);
        assertTrue(shows(list, "First steps"));
        assertTrue(shows(list, "Introducing yourself"));

        AppStart.click(root(list), "Introducing yourself");
        // The row click starts the details for a result; the test inspects the queued intent
        // instead of building that screen. Lesson 102 is passed with its locked flag set.
        Intent details = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LessonDetailsActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals(102, details.getIntExtra("lessonId", 0));
        assertTrue(details.getBooleanExtra("lessonLocked", false));
    }

    @Test
    public void browsesTheCatalogueCategories() throws Exception {
        LessonCatalogueActivity_ catalogue = openCatalogue(startSignedIn("demo@example.com", "demo1234"));
        AppStart.print(catalogue);
        assertTrue(shows(catalogue, "Food and drink"));
        // solved of all, per category
        assertTrue(shows(catalogue, "0/2"));
        assertTrue(shows(catalogue, "Greetings"));
        assertTrue(shows(catalogue, "Ordering coffee"));
    }

    @Test
    public void searchesTheCatalogue() throws Exception {
        LessonCatalogueActivity_ catalogue = openCatalogue(startSignedIn("demo@example.com", "demo1234"));
        EditText input = catalogue.findViewById(R.id.searchInput);
        View noResult = catalogue.findViewById(R.id.noResultText);

        input.setText("coffee");
        catalogue.findViewById(R.id.searchButton).performClick();
        // A search replaces the categories with its hits, so the category title going away marks
        // the results as shown.
        AppStart.waitFor("the hits", () -> !shows(catalogue, "Everyday German"));
        AppStart.print(catalogue);
        assertTrue(shows(catalogue, "Ordering coffee"));
        assertFalse(shows(catalogue, "Greetings"));
        // With hits the no-result text stays gone; the second search, with no match, turns it
        // visible.
        assertEquals(View.GONE, noResult.getVisibility());

        input.setText("zebra");
        catalogue.findViewById(R.id.searchButton).performClick();
        AppStart.waitFor("no hits", () -> noResult.getVisibility() == View.VISIBLE);
        AppStart.print(catalogue);
        assertFalse(shows(catalogue, "Ordering coffee"));
    }

    /** The catalogue's search hit for the checkpoint, a lesson with expressions, solved with three stars first. */
    private LessonDetailsActivity_ openCheckpointDetails() throws Exception {
        LessonCatalogueActivity_ catalogue = openCatalogue(startSignedIn("demo@example.com", "demo1234"));
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        // Records a full result for lesson 302 on the server with the signed-in user's token
        // before the search, so its details show a solved lesson's rating and points. The response
        // is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(backend.getBaseUrl() + "lessons/302/evaluate")
                .header("Auth-Token", app.getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"progress\":100}")).build()).execute().close();
        ((EditText) catalogue.findViewById(R.id.searchInput)).setText("checkpoint");
        catalogue.findViewById(R.id.searchButton).performClick();
        // The hit must show before openDetails looks for its card.
        AppStart.waitFor("the hit", () -> shows(catalogue, "Checkpoint: travelling"));
        LessonDetailsActivity_ details = openDetails(catalogue, "Checkpoint: travelling");
        AppStart.waitFor("the expressions", () -> shows(details, "Hallo"));
        return details;
    }

    @Test
    public void showsALessonsDetails() throws Exception {
        LessonDetailsActivity_ details = openCheckpointDetails();
        AppStart.print(details);
        assertTrue(shows(details, "Checkpoint: travelling"));
        // the expressions of the lesson
        assertTrue(shows(details, "Danke"));
        // the rating of the solved lesson and its skill points
        assertEquals(View.VISIBLE, details.findViewById(R.id.resultContainer).getVisibility());
        // The points that the solved checkpoint's rating gives.
        assertTrue(shows(details, "30 points"));
        // the friend the user follows, with the lesson's result
        assertTrue(shows(details, "Anna Friend"));
        // the catalogue asks for no classmates' results: their section is removed
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.classMatesGroupContainer)).getChildCount());
    }

    @Test
    public void marksAnExpressionFavourite() throws Exception {
        LessonDetailsActivity_ details = openCheckpointDetails();
        // The star starts unselected; its click only counts once the server has answered and the
        // row has been bound again.
        assertFalse(star(details, "Hallo").isSelected());
        assertTrue(star(details, "Hallo").performClick());
        // the row is bound anew with the server's answer
        AppStart.waitFor("the star", () -> star(details, "Hallo").isSelected());
        // Only the clicked expression changes; the other row keeps its unselected star.
        assertFalse(star(details, "Danke").isSelected());
    }

    /** The favourite star of the expression's row. */
    private static View star(Activity activity, String expression) {
        // The same parent walk as openDetails, here up to the view that holds the row's favourite
        // icon.
        View row = AppStart.find(root(activity), expression);
        while (row.findViewById(R.id.favouriteIcon) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.favouriteIcon);
    }

    @Test
    public void startsTheLessonFromItsDetails() throws Exception {
        LessonCatalogueActivity_ catalogue = openCatalogue(startSignedIn("demo@example.com", "demo1234"));
        // A lesson that is open to the user, unlike the locked one in
        // aLockedLessonShowsTheProPopup.
        LessonDetailsActivity_ details = openDetails(catalogue, "Greetings");
        AppStart.waitFor("the start button", () -> details.findViewById(R.id.startLessonButton).isEnabled());
        // the lesson not done yet: the points that its three stars give
        assertTrue(shows(details, "Skill points to collect"));
        assertTrue(shows(details, "30 points"));
        AppStart.click(details.findViewById(R.id.startLessonButton), "Start lesson");
        Intent lesson = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ContentActivity_.class.getName(), lesson.getComponent().getClassName());
        // The lesson screen receives the lesson's id under the "id" extra; 101 is the id of this
        // lesson.
        assertEquals(101, lesson.getIntExtra("id", 0));
        // a plain lesson's details have no expressions section
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.expressionsContainer)).getChildCount());
    }

    @Test
    public void aLockedLessonShowsTheProPopup() throws Exception {
        LessonCatalogueActivity_ catalogue = openCatalogue(startSignedIn("demo@example.com", "demo1234"));
        // the card itself: the catalogue's popup
        AppStart.click(root(catalogue), "Introducing yourself");
        AppStart.waitFor("the catalogue popup", () -> shows(catalogue, "Catalogue lessons need pro."));
        // The card click shows the popup in place of starting anything, so no activity is queued.
        assertEquals(null, shadowOf(catalogue).getNextStartedActivity());

        // its details: the lesson's popup
        LessonDetailsActivity_ details = openDetails(catalogue, "Introducing yourself");
        AppStart.waitFor("the start button", () -> details.findViewById(R.id.startLessonButton).isEnabled());
        AppStart.click(details.findViewById(R.id.startLessonButton), "Start lesson");
        AppStart.waitFor("the lesson popup", () -> shows(details, "This lesson needs pro."));
        AppStart.print(details);
        // Pressing start on the locked lesson's details likewise queues no lesson screen.
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aLessonWhoseTimeRanOutShowsThePopup() throws Exception {
        // Tom has used up his time in lessons
        LessonCatalogueActivity_ catalogue = openCatalogue(startSignedIn("tom@example.com", "tom12345"));
        // The same open lesson that startsTheLessonFromItsDetails starts, here blocked for this
        // user.
        LessonDetailsActivity_ details = openDetails(catalogue, "Greetings");
        AppStart.waitFor("the start button", () -> details.findViewById(R.id.startLessonButton).isEnabled());
        AppStart.click(details.findViewById(R.id.startLessonButton), "Start lesson");
        AppStart.waitFor("the popup", () -> shows(details, "This lesson needs pro."));
        AppStart.print(details);
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    static View root(Activity activity) {
        // The decor view is the window's top view, so a search from it covers everything the
        // activity draws, toolbar included.
        return activity.getWindow().getDecorView();
    }

    static boolean shows(Activity activity, String text) {
        // Matches through the texts that AppStart reports as visible for the activity.
        return AppStart.visibleTexts(activity).contains(text);
    }
}
