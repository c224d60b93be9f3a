/*
 * Checks TargetLanguageRes: which target each learned language maps to, how a target's app
 * languages are ordered for a user, the learnable languages as one text, and whether a mother
 * language can be used with a target.
 */
package com.application.xeropan.models;

import static com.application.xeropan.models.SelectableLanguageRes.ENGLISH;
import static com.application.xeropan.models.SelectableLanguageRes.FRENCH;
import static com.application.xeropan.models.SelectableLanguageRes.GERMAN;
import static com.application.xeropan.models.SelectableLanguageRes.HUNGARIAN;
import static com.application.xeropan.models.SelectableLanguageRes.ITALIAN;
import static com.application.xeropan.models.SelectableLanguageRes.POLISH;
import static com.application.xeropan.models.SelectableLanguageRes.PORTUGUESE;
import static com.application.xeropan.models.SelectableLanguageRes.RUSSIAN;
import static com.application.xeropan.models.SelectableLanguageRes.SPANISH;
import static com.application.xeropan.models.SelectableLanguageRes.TURKISH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TargetLanguageResTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anUnlistedLanguageIsLearnedAsEnglish() {
        assertEquals(TargetLanguageRes.GERMAN_TARGET_LANGUAGE, TargetLanguageRes.findByLanguage(GERMAN));
        // Languages without a target of their own, and null, map to the English target.
        assertEquals(TargetLanguageRes.ENGLISH_TARGET_LANGUAGE, TargetLanguageRes.findByLanguage(HUNGARIAN));
        assertEquals(TargetLanguageRes.ENGLISH_TARGET_LANGUAGE, TargetLanguageRes.findByLanguage(null));
    }

    @Test
    public void appLanguagesAreSortedByTitleWithTheUsersLanguageFirst() {
        List<SelectableLanguageRes> germanList = TargetLanguageRes.GERMAN_TARGET_LANGUAGE.getAvailableAppLanguageResList();

        // Learning German with mother language pl puts Polish first and the rest follow by title.
        // With ja, which is not in the list, the list is sorted by title alone.
        assertEquals(Arrays.asList(POLISH, ENGLISH, FRENCH, HUNGARIAN, ITALIAN, PORTUGUESE, RUSSIAN, SPANISH, TURKISH),
                TargetLanguageRes.getAvailableAppLanguagesByLearnedLanguage(GERMAN, "pl", context));
        assertEquals(Arrays.asList(ENGLISH, FRENCH, HUNGARIAN, ITALIAN, POLISH, PORTUGUESE, RUSSIAN, SPANISH, TURKISH),
                TargetLanguageRes.getAvailableAppLanguagesByLearnedLanguage(GERMAN, "ja", context));
        // The target's own list begins with French, which differs from the sorted results above.
        assertEquals(FRENCH, germanList.get(0));
        // Without a context, the target's stored list itself comes back, unsorted.
        assertSame(germanList, TargetLanguageRes.getAvailableAppLanguagesByLearnedLanguage(GERMAN, "pl", null));
    }

    @Test
    public void listsTheLearnableLanguagesInLowerCase() {
        // The titles of the learnable targets, in lower case, joined by a comma and a space.
        assertEquals("english, german", TargetLanguageRes.getAvailableLanguages(context.getResources()));
    }

    @Test
    public void aMotherLanguageQualifiesOnlyIfTheTargetOffersItAsAppLanguage() {
        // hu is among the German target's app languages and ja is not; en is not among the French
        // target's.
        assertTrue(TargetLanguageRes.isAvailableToLearnWithActualMotherLanguage("hu", TargetLanguageRes.GERMAN_TARGET_LANGUAGE));
        assertFalse(TargetLanguageRes.isAvailableToLearnWithActualMotherLanguage("ja", TargetLanguageRes.GERMAN_TARGET_LANGUAGE));
        assertFalse(TargetLanguageRes.isAvailableToLearnWithActualMotherLanguage("en", TargetLanguageRes.FRENCH_TARGET_LANGUAGE));
    }
}
