/*
 * Sorts language choices for TargetLanguageRes by the text each title resource resolves to in the
 * held Context, so the order follows the current locale's strings.
 */
package com.application.xeropan.models;

import android.content.Context;

import java.util.Comparator;

// Orders languages by their localized title, ignoring case.
final class LanguageTitleComparator implements Comparator {
    private final Context context;

    public LanguageTitleComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Object v1, Object v2) {
        // Any element that is not a SelectableLanguageRes throws ClassCastException at these
        // casts.
        return this.context.getString(((SelectableLanguageRes) v1).getLanguageTitleRes()).compareToIgnoreCase(this.context.getString(((SelectableLanguageRes) v2).getLanguageTitleRes()));
    }
}
