package com.application.xeropan.models;

/**
 * A language in the language chooser, with the stars collected in it when the user has progress
 * there (null otherwise).
 */
public class SelectableLanguageModel {

    private final SelectableLanguageRes languageRes;
    private final CollectedStarsModel collectedStarsModel;

    /**
     * getCollectedStarsModel then returns null, so callers must check it before reading stars.
     */
    public SelectableLanguageModel(SelectableLanguageRes languageRes) {
        this(languageRes, null);
    }

    /**
     * Null here means the user has no progress in the language.
     */
    public SelectableLanguageModel(SelectableLanguageRes languageRes, CollectedStarsModel collectedStarsModel) {
        this.languageRes = languageRes;
        this.collectedStarsModel = collectedStarsModel;
    }

    public SelectableLanguageRes getLanguageRes() {
        return languageRes;
    }

    /**
     * The stars collected in this language, or null when the user has no progress there.
     */
    public CollectedStarsModel getCollectedStarsModel() {
        return collectedStarsModel;
    }
}
