package com.application.xeropan.models.enums;

import java.util.Collections;
import java.util.List;

/**
 * Parts of the profile the server is asked to return; the value is the scope name sent in the
 * request.
 */
public enum ProfileScopes {
    USER("user"),
    LEAGUE("league"),
    LANGUAGE_PROGRESS("language_progress");

    private final String value;

    ProfileScopes(String value) {
        this.value = value;
    }

    /**
     * Each getter returns an immutable one-element list, so adding a scope throws; value is
     * private, so a combined request needs a new getter.
     */
    public static List<String> getForLanguageProgress() {
        return Collections.singletonList(LANGUAGE_PROGRESS.value);
    }

    public static List<String> getForLeague() {
        return Collections.singletonList(LEAGUE.value);
    }

    public static List<String> getForSimpleUser() {
        return Collections.singletonList(USER.value);
    }
}
