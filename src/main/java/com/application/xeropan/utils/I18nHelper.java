package com.application.xeropan.utils;

import android.content.Context;
import android.text.BidiFormatter;

import com.application.xeropan.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Language-dependent texts and links: the links come from string resources, so each app language
 * can point at its own page.
 */
@EBean(scope = EBean.Scope.Singleton)
public class I18nHelper {

    /**
     * I18nHelper_ fills this with the application context, so it does not hold an Activity.
     */
    @RootContext
    Context context;

    /**
     * Wraps the text in direction marks so right-to-left text shows correctly in a left-to-right
     * place (and the other way round).
     */
    public String makeTextBidirectional(String text) {
        // Null is returned as null; other text is wrapped for the current locale's direction.
        return text == null ? null : BidiFormatter.getInstance().unicodeWrap(text);
    }

    /**
     * Read from resources on every call rather than cached.
     */
    public String getClassroomPPLink() {
        return context.getString(R.string.i18n_classroom_pp_url);
    }

    public String getClassroomTocLink() {
        return context.getString(R.string.i18n_classroom_toc_url);
    }

    public String getNexusPPLink() {
        return context.getString(R.string.i18n_nexus_pp_url);
    }

    public String getNexusTocLink() {
        return context.getString(R.string.i18n_nexus_toc_url);
    }
}
