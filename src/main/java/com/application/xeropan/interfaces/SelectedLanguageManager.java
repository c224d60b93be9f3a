package com.application.xeropan.interfaces;

import com.application.xeropan.models.SelectableLanguageModel;

/**
 * The screen that takes the languages picked on its pages.
 */
public interface SelectedLanguageManager {

    void onAppLanguageSelected(SelectableLanguageModel selected);

    void onLearnedLanguageSelected(SelectableLanguageModel selected);
}
