/*
 * Checks the lookups of SelectableLanguageRes. Codes are matched exactly, and an unmatched or null
 * code yields English or the English flag. Only German has a speech code other than en-US. The
 * translated title needs a context.
 */
package com.application.xeropan.models;

import static org.junit.Assert.assertEquals;

import com.application.xeropan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectableLanguageResTest {

    @Test
    public void findsByTheExactCodeAndFallsBackToEnglish() {
        assertEquals(SelectableLanguageRes.GERMAN, SelectableLanguageRes.findByIdentifier("de"));
        // Case matters: "DE" does not match German and falls back to English.
        assertEquals(SelectableLanguageRes.ENGLISH, SelectableLanguageRes.findByIdentifier("DE"));
        assertEquals(SelectableLanguageRes.ENGLISH, SelectableLanguageRes.findByIdentifier(null));
        assertEquals(R.drawable.ux_login_flag_tk, SelectableLanguageRes.findIconResById("tr"));
        assertEquals(R.drawable.ux_login_flag_en, SelectableLanguageRes.findIconResById("xx"));
    }

    @Test
    public void onlyGermanHasASpeechLocaleOtherThanUsEnglish() {
        for (SelectableLanguageRes language : SelectableLanguageRes.values()) {
            // The message names the failing constant.
            assertEquals(language.name(), language == SelectableLanguageRes.GERMAN ? "de-DE" : "en-US",
                    language.getSrLanguageCode());
        }
    }

    @Test
    public void theTranslatedTitleIsEmptyWithoutAContext() {
        assertEquals("Hungarian",
                SelectableLanguageRes.findTranslatedTitleById("hu", RuntimeEnvironment.getApplication()));
        // With a null context the title is empty rather than an exception.
        assertEquals("", SelectableLanguageRes.findTranslatedTitleById("hu", null));
    }
}
