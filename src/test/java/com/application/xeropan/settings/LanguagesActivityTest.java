/*
 * Signs the demo user in against a BackendStub and, through AppStart.refuseExit, makes any attempt
 * to end the process fail, keeping the previous security manager. Its one test picks English as
 * the learned language and then French for the interface. The stub rejects that choice, and the
 * test checks that the error dialog stays open and that the content language, the pending
 * learned-language change and the learned language on the stub are unchanged.
 */
package com.application.xeropan.settings;

import android.view.View;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Choosing the learned and the interface language against the backend stand-in; a choice that
 * the server takes: StoredSettingsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {

    private BackendStub stub;
    private XeropanApplication app;
    /**
     * Kept so tearDown can put back the JVM's security manager, leaving later tests without the
     * exit refusal.
     */
    private SecurityManager previous;

    @Before
    public void setUp() throws Exception {
        stub = BackendSession.start();
        app = ApplicationProvider.getApplicationContext();
        BackendSession.signIn(app, stub, "demo@example.com", "demo1234");
        previous = AppStart.refuseExit();
    }

    @After
    public void tearDown() {
        System.setSecurityManager(previous);
        stub.stop();
    }

    @Test
    public void failedUpdateShowsTheError() throws Exception {
        LanguagesActivity_ activity = AppStart.openLanguages(AppStart.openMap());
        View root = activity.findViewById(R.id.fragmentContainer);
        // the learned language's stars show once the progress is loaded
        AppStart.waitFor("the progress", () -> AppStart.showsText(root, " stars"));
        // Read before the choice so the failed update can be shown to leave it unchanged.
        String contentLanguage = app.getContentLanguage();
        // Picking the learned language moves the chooser to step 2, so the test waits for that
        // counter and for the French row before clicking it.
        AppStart.click(root, activity.getString(SelectableLanguageRes.ENGLISH.getLanguageTranslatedTitleRes()));
        String french = activity.getString(SelectableLanguageRes.FRENCH.getLanguageTranslatedTitleRes());
        String step2 = activity.getString(R.string.Language_Chooser_Nav_Counter, 2);
        AppStart.waitFor("the interface languages", () -> AppStart.showsText(activity.findViewById(R.id.navigationCounter), step2)
                && AppStart.find(root, french) != null);
        // the stand-in knows no French interface, so the update fails
        AppStart.click(root, french);
        String error = activity.getString(R.string.baseError);
        AppStart.waitFor("the error", () -> BackendSession.showsText(ShadowDialog.getLatestDialog(), error));
        assertEquals(contentLanguage, app.getContentLanguage());
        // An empty id means no learned-language change was left pending after the failure.
        assertEquals("", app.getSettings().getPendingLearnedLanguageChangeLanguageId());
        // The stub still has the user's learned language from its initial data.
        assertEquals("de", stub.findUser("demo@example.com").get("learned_language_code").getAsString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
