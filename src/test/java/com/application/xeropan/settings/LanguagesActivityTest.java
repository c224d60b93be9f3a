package com.application.xeropan.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.application.xeropan.AppStart;
import com.application.xeropan.LanguagesActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Choosing the learned and the interface language against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {

    /**
     * The screen ends the process after a successful change; the test keeps its JVM.
     */
    static final class ExitRefused extends SecurityException {
    }

    private BackendStub stub;
    private XeropanApplication app;
    private SecurityManager previous;

    @Before
    public void setUp() throws Exception {
        stub = BackendSession.start();
        app = ApplicationProvider.getApplicationContext();
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitRefused();
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @After
    public void tearDown() {
        System.setSecurityManager(previous);
        stub.stop();
    }

    /**
     * The row of the language in the visible step's list.
     */
    private static View row(LanguagesActivity_ activity, SelectableLanguageRes language) {
        String title = activity.getString(language.getLanguageTranslatedTitleRes());
        View container = activity.findViewById(R.id.fragmentContainer);
        return find(container, title);
    }

    private static View find(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.languageList) {
            LinearLayout list = (LinearLayout) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.languageTitle);
                if (title.equals(text.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private LanguagesActivity_ openWithProgress() throws InterruptedException {
        LanguagesActivity_ activity = Robolectric.buildActivity(LanguagesActivity_.class).setup().get();
        // the learned language's stars show once the progress is loaded
        AppStart.waitFor("the progress", () -> {
            View german = row(activity, SelectableLanguageRes.GERMAN);
            return german != null && german.findViewById(R.id.languageProgress).getVisibility() == View.VISIBLE;
        });
        return activity;
    }

    @Test
    public void choiceReachesTheServerAndTheNewLanguagesProgressShows() throws Exception {
        LanguagesActivity_ activity = openWithProgress();
        row(activity, SelectableLanguageRes.ENGLISH).performClick();
        AppStart.waitFor("the interface languages", () -> row(activity, SelectableLanguageRes.HUNGARIAN) != null);
        row(activity, SelectableLanguageRes.HUNGARIAN).performClick();
        try {
            AppStart.waitFor("the change", () -> "hu".equals(app.getCurrentLocale()));
        } catch (ExitRefused expected) {
            // the screen restarted the app
        }
        assertEquals("en", stub.findUser("demo@example.com").get("learned_language_code").getAsString());
        assertEquals("hu", stub.findUser("demo@example.com").get("language_code").getAsString());
        assertEquals("hu", app.getCurrentLocale());

        // the chooser now lists the progress of the new learned language and keeps the old one's
        app.setContentLanguage("en");
        LanguagesActivity_ again = Robolectric.buildActivity(LanguagesActivity_.class).setup().get();
        AppStart.waitFor("both languages' progress", () -> {
            View english = row(again, SelectableLanguageRes.ENGLISH);
            View german = row(again, SelectableLanguageRes.GERMAN);
            return english != null && german != null
                    && english.findViewById(R.id.languageProgress).getVisibility() == View.VISIBLE
                    && german.findViewById(R.id.languageProgress).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void failedUpdateShowsTheError() throws Exception {
        LanguagesActivity_ activity = openWithProgress();
        String contentLanguage = app.getContentLanguage();
        row(activity, SelectableLanguageRes.ENGLISH).performClick();
        AppStart.waitFor("the interface languages", () -> row(activity, SelectableLanguageRes.FRENCH) != null);
        // the stand-in knows no French interface, so the update fails
        row(activity, SelectableLanguageRes.FRENCH).performClick();
        String error = activity.getString(R.string.baseError);
        AppStart.waitFor("the error", () -> BackendSession.showsText(ShadowDialog.getLatestDialog(), error));
        assertEquals(contentLanguage, app.getContentLanguage());
        assertEquals("", app.getSettings().getPendingLearnedLanguageChangeLanguageId());
        assertEquals("de", stub.findUser("demo@example.com").get("learned_language_code").getAsString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
