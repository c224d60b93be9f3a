/*
 * Checks that LanguageTitleComparator orders languages by their titles, read from the context's
 * resources, without regard to case.
 */
package com.application.xeropan.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.application.xeropan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTitleComparatorTest {

    /** A context whose English title is written in lower case and whose Hungarian title reads "german". */
    private static Context contextWithTitles() {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Only the two title strings are replaced; every other id falls through to the
        // application's own resources.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                if (id == R.string.gameHudItem_LANG_EN) return "english";
                if (id == R.string.gameHudItem_LANG_HU) return "german";
                return super.getString(id);
            }
        };
        // getResources is the only override, so the comparator sees the replaced titles while the
        // rest of the context stays the application's.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void comparesTheLanguageTitlesIgnoringCase() {
        LanguageTitleComparator comparator = new LanguageTitleComparator(contextWithTitles());

        assertTrue(comparator.compare(SelectableLanguageRes.ENGLISH, SelectableLanguageRes.GERMAN) < 0);
        assertTrue(comparator.compare(SelectableLanguageRes.GERMAN, SelectableLanguageRes.ENGLISH) > 0);
        // For 0 to come back, the German entry's title must match "german" apart from case, the
        // same text the replaced Hungarian title returns.
        assertEquals(0, comparator.compare(SelectableLanguageRes.GERMAN, SelectableLanguageRes.HUNGARIAN));
    }
}
