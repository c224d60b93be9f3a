/*
 * Builds a list of language rows for one of two modes and reports a tapped row to the host
 * activity. In LEARNED_LANGUAGE mode the rows are the learnable languages, marked with stars from
 * the profile's progress. In APP_LANGUAGE mode the list stays empty until setTargetLanguage
 * supplies the learned language. Every input change rebuilds the rows through bindLanguages, which
 * does nothing before the views exist; init rebuilds them once the views are there, from whatever
 * was stored.
 */
package com.application.xeropan.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.interfaces.SelectedLanguageManager;
import com.application.xeropan.models.CollectedStarsModel;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.SimplePopupHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * One step of the language chooser: the language to learn, with the stars the user collected in
 * each, or the interface language, from those offered for the chosen learned language. A choice
 * goes to the host, a SelectedLanguageManager.
 */
@EFragment(R.layout.fragment_languages)
public class LanguagesFragment extends XFragment {

    /**
     * Set by the fragment argument; it picks the title, the help dialog, the source of the rows
     * and the click handling.
     */
    public enum LanguageChooserMode {
        APP_LANGUAGE,
        LEARNED_LANGUAGE
    }

    @FragmentArg
    protected LanguageChooserMode languageChooserMode;

    @ViewById
    protected TextView languagesTitle;
    @ViewById
    protected LinearLayout languageList;
    @ViewById
    protected TextView cantFindLanguage;

    /**
     * Both this and profile can arrive before the views exist; they are kept so that init can bind
     * with them.
     */
    protected SelectableLanguageRes targetLanguage;
    protected ProfileDTO profile;
    /**
     * One helper serves every dialog this fragment opens.
     */
    private final SimplePopupHelper simplePopupHelper = new SimplePopupHelper();

    @AfterViews
    protected void init() {
        boolean learned = languageChooserMode == LanguageChooserMode.LEARNED_LANGUAGE;
        languagesTitle.setText(learned ? R.string.Language_Chooser_Learned_Language_Title : R.string.Language_Chooser_App_Language_Title);
        // The link opens the dialog that matches the mode chosen above.
        cantFindLanguage.setOnClickListener(v -> {
            if (learned) {
                LanguageChooserUtils.showAskLearnableLanguageSuggestionDialog(getActivity(), getResources(), simplePopupHelper);
            } else {
                LanguageChooserUtils.showCantFindNativeLanguageDialog(getActivity(), getResources(), simplePopupHelper);
            }
        });
        // Binds from whatever setTargetLanguage or updateLanguageProgress stored before the views
        // existed.
        bindLanguages();
    }

    /**
     * The learned language chosen on the first step; the interface languages offered follow it.
     */
    public void setTargetLanguage(SelectableLanguageRes targetLanguage) {
        this.targetLanguage = targetLanguage;
        bindLanguages();
    }

    /**
     * Shows the stars collected in each learnable language.
     */
    public void updateLanguageProgress(ProfileDTO profile) {
        this.profile = profile;
        bindLanguages();
    }

    protected List<SelectableLanguageModel> getLanguages() {
        if (languageChooserMode == LanguageChooserMode.LEARNED_LANGUAGE) {
            // Without a profile, the progress passed on is null.
            return LanguageChooserUtils.getLearnableLanguagesAsLanguageModels(profile != null ? profile.getLanguageProgress() : null);
        }
        List<SelectableLanguageModel> languages = new ArrayList<>();
        // With no target language yet there are no interface languages, so the list shows empty.
        if (targetLanguage != null) {
            // Which languages are offered also depends on the app's current locale.
            for (SelectableLanguageRes language : TargetLanguageRes.getAvailableAppLanguagesByLearnedLanguage(targetLanguage, app.getCurrentLocale(), getActivity())) {
                languages.add(new SelectableLanguageModel(language));
            }
        }
        return languages;
    }

    protected void bindLanguages() {
        // Before the views exist nothing is drawn; init binds later.
        if (languageList == null) {
            return;
        }
        // Rows are rebuilt from scratch on every call, so repeated calls never duplicate them.
        languageList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (SelectableLanguageModel model : getLanguages()) {
            // Inflated against the list to get its layout parameters, but added explicitly below.
            View item = inflater.inflate(R.layout.view_language_item, languageList, false);
            ((ImageView) item.findViewById(R.id.languageFlag)).setImageResource(model.getLanguageRes().getLanguageIconRes());
            ((TextView) item.findViewById(R.id.languageTitle)).setText(model.getLanguageRes().getLanguageTranslatedTitleRes());
            TextView progress = item.findViewById(R.id.languageProgress);
            CollectedStarsModel stars = model.getCollectedStarsModel();
            // Rows without a stars model keep the progress view as the layout defines it. Since
            // the rows are new on each call, no earlier value carries over.
            if (stars != null) {
                progress.setText(getString(R.string.Language_Chooser_Stars, stars.getCollectedStars(), stars.getMaxStars()));
                progress.setVisibility(View.VISIBLE);
            }
            item.setOnClickListener(v -> onLanguageClicked(model));
            languageList.addView(item);
        }
    }

    /**
     * A learned language that can't be learned yet gets the dialog telling so.
     */
    protected void onLanguageClicked(SelectableLanguageModel model) {
        // Clicks are ignored when the host doesn't implement SelectedLanguageManager.
        if (!(getActivity() instanceof SelectedLanguageManager)) {
            return;
        }
        SelectedLanguageManager manager = (SelectedLanguageManager) getActivity();
        if (languageChooserMode == LanguageChooserMode.LEARNED_LANGUAGE) {
            TargetLanguageRes target = TargetLanguageRes.findByLanguage(model.getLanguageRes());
            // An unavailable language never reaches the host; only the dialog shows.
            if (!target.isAvailableToLearn()) {
                LanguageChooserUtils.showCantFindLearnableLanguageDialog(getActivity(), getResources(), simplePopupHelper, target);
                return;
            }
            manager.onLearnedLanguageSelected(model);
        } else {
            manager.onAppLanguageSelected(model);
        }
    }
}
