/*
 * A two-step language chooser screen: the first step picks the learned language and the second
 * picks the app language, each a fragment held in one container and switched by showing or hiding
 * it. On start, a background call fetches the profile's language progress, stores it and hands it
 * to the learned-language fragment. Choosing a learned language stores it as targetLanguage and
 * moves to the second step. Choosing an app language runs updateLanguage, which stages settings
 * and sends both codes to the server. On success it restarts the app through the splash screen; on
 * failure it restores the staged settings and offers a retry.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.LanguagesFragment;
import com.application.xeropan.fragments.LanguagesFragment_;
import com.application.xeropan.interfaces.SelectedLanguageManager;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LanguageChooserUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_languages)
public class LanguagesActivity extends XActivity implements SelectedLanguageManager {

    private static final String SETTINGS_NAME="language_settings";
    /**
     * Bundle key under which selectedIndex is saved, so the visible step survives activity
     * recreation.
     */
    private static final String KEY_SELECTED_INDEX="key_selected_index";
    /**
     * Picks which analytics event is sent after a successful language update.
     */
    @Extra
    protected boolean fromSettings;
    protected LanguagesFragment appLanguageFragment;
    protected LanguagesFragment learnedLanguageFragment;
    @ViewById
    protected FrameLayout fragmentContainer;

    @ViewById
    protected TextView navigationCounter;
    @ViewById
    protected LinearLayout backButtonContainer;
    /**
     * Rebuilt in every onCreate: index 0 is the learned-language step and index 1 the app-language
     * step, so selectedIndex and the navigation counter depend on this order.
     */
    protected ArrayList<Fragment> fragments;
    /**
     * Null until a learned language is chosen; updateLanguage refuses to run and shows an error
     * while it is null.
     */
    @InstanceState
    protected SelectableLanguageRes targetLanguage;
    /**
     * Set only by updateLanguageProgress after a valid profile arrives, and not saved in instance
     * state, so init fetches it again after recreation.
     */
    private ProfileDTO profile;

    protected Fragment selectedFragment;
    protected int selectedIndex;

    private static final String SELECTED_LANGUAGE_FRAGMENT = "selected_language_fragment";
    private static final String TARGET_LANGUAGE_FRAGMENT = "target_language_fragment";

    /**
     * Click handler for the back button container, routed through onBackPressed so the step-back
     * logic applies.
     */
    public void onBackButtonClick(View view){
        if ( !isFinishing() ) {
            onBackPressed();
        }
    }

    @Background
    protected void getLanguageProgress() {
        webServerService.getProfileWithScopes(ProfileScopes.getForLanguageProgress() ,new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                // A null or invalid profile is dropped silently, leaving profile null, so a later
                // updateLanguage will report an error.
                if (profile == null || !profile.isValid()) {
                    return;
                }
                updateLanguageProgress(profile);
            }

            @Override
            public void failure(RetrofitError error) {
                // Shows the cause's text when there is one, else the generic error string; retry
                // repeats the fetch unless the activity is closing.
                String errorMessage = null;
                if (error != null && error.getCause() != null) {
                    errorMessage = error.getCause().toString();
                } else {
                    errorMessage = getResources().getString(R.string.baseError);
                }
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter(){
                    @Override
                    public void onRetry() {
                        if ( !isFinishing() ) {
                            getLanguageProgress();
                        }
                    }
                }));
            }
        });
    }

    @AfterViews
    protected void init() {
        // Runs after onCreate has built the fragments list; selectedIndex is 0 on a fresh start or
        // the value restored from the bundle.
        selectedFragment = fragments.get(selectedIndex);
        selectFragment(selectedFragment);

        backButtonContainer.setOnClickListener(this::onBackButtonClick);
        getLanguageProgress();
    }

    @Override
    public void onAppLanguageSelected(SelectableLanguageModel selected) {
        updateLanguage(selected.getLanguageRes());
    }

    @Override
    public void onBackPressed() {
        // On the app-language step (index 1) back returns to the learned-language step; on step 0
        // the activity closes with a slide animation.
        if (selectedIndex>0){
            selectFragment(fragments.get(selectedIndex-1));
        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_left_to_right_in,R.anim.activity_left_to_right_out);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start both fragments are created and added with tags; after recreation the
        // fragment manager has already restored them, so they are looked up by tag instead of
        // being added twice.
        if (savedInstanceState==null){
            this.appLanguageFragment = LanguagesFragment_.builder().languageChooserMode(LanguagesFragment.LanguageChooserMode.APP_LANGUAGE).build();
            this.learnedLanguageFragment = LanguagesFragment_.builder().languageChooserMode(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE).build();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, this.appLanguageFragment, SELECTED_LANGUAGE_FRAGMENT);
            transaction.add(R.id.fragmentContainer,  this.learnedLanguageFragment, TARGET_LANGUAGE_FRAGMENT);
            transaction.commit();
        }else{
            this.appLanguageFragment = (LanguagesFragment) getSupportFragmentManager().findFragmentByTag(SELECTED_LANGUAGE_FRAGMENT);
            this.learnedLanguageFragment = (LanguagesFragment) getSupportFragmentManager().findFragmentByTag(TARGET_LANGUAGE_FRAGMENT);
            this.selectedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX);
        }
        fragments=new ArrayList<>();
        fragments.add(learnedLanguageFragment);
        fragments.add(appLanguageFragment);

    }

    @Override
    public void onLearnedLanguageSelected(SelectableLanguageModel selected) {
        // Hands the chosen language to the app-language fragment before showing it, so the second
        // step knows the learned language.
        if (appLanguageFragment!=null) {
            targetLanguage = selected.getLanguageRes();
            appLanguageFragment.setTargetLanguage(targetLanguage);
            selectFragment(this.appLanguageFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_INDEX, this.selectedIndex);
    }

    /**
     * Shows only the given fragment and hides all others, recording its position as selectedIndex.
     * If the fragment is not in the list, every fragment is hidden and selectedIndex keeps its old
     * value.
     */
    protected void selectFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.animator.shared_z_axis_in_anim,R.animator.shared_z_axis_out_anim);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment candidate = fragments.get(i);
            if (fragment == candidate){
                this.selectedIndex = i;
                transaction.show(candidate);
            } else {
                transaction.hide(candidate);
            }
        }
        transaction.commit();

        // The counter is one-based: selectedIndex 1 displays 2.
        navigationCounter.setText(getString(R.string.Language_Chooser_Nav_Counter,this.selectedIndex+1));
    }

    @UiThread
    protected void showErrorAtLanguageUpdate(final SelectableLanguageRes language, final String errorMessage) {
        // Retry repeats updateLanguage with the same app language; nothing is shown if the
        // activity is finishing.
        if ( !isFinishing() ) {
            handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter(){
                @Override
                public void onRetry() {
                    if ( !isFinishing() ) {
                        updateLanguage(language);
                    }
                }
            }));
        }
    }

    @Background
    protected void updateLanguage(final SelectableLanguageRes language) {
        // All three values must be present: targetLanguage from step one, the chosen app language,
        // and profile from the progress fetch.
        if (targetLanguage==null || language==null || profile == null){
            String errorMessage = getResources().getString(R.string.baseError);
            showErrorAtLanguageUpdate(language, errorMessage);
            return;
        }
        // store current settings first
        final int oldIsland = app.getCurrentIsland();

        // Only a change of learned language stages a pending change and resets the last visited
        // island to -1; the level chooser is also flagged when the profile has no progress in the
        // new language.
        if (targetLanguage!=null && !app.getCurrentUser().getLearnedLanguageCode().equals(targetLanguage.getLanguageCode())) {
            app.getSettings().setPendingLearnedLanguageChangeLanguageId(targetLanguage.getLanguageCode());
            app.setLastVisitedIsland(-1);

            if (!LanguageChooserUtils.hasLanguageProgress(targetLanguage, profile.getLanguageProgress())) {
                app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(true);
            }
        }

        // The analytics event is sent only when the app language differs from the current locale;
        // any exception from tracking is caught so it cannot block the update.
        if ( !language.getLanguageCode().equals(app.getCurrentLocale()) ) {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE_SETTINGS_MOTHER.setLabel(language.getLanguageCode()));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Captured before the change so the failure path can restore it.
        final String oldContentLanguageId = app.getContentLanguage();
        app.setContentLanguage(targetLanguage.getLanguageCode());

        webServerService.updateLanguage(language.getLanguageCode(), targetLanguage.getLanguageCode(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                try {
                    AnalyticsManager.CTAEvent event = fromSettings ? AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE_SETTINGS_LEARN : AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE_PROFILE;
                    AnalyticsManager_.getInstance_(LanguagesActivity.this).trackEvent(event.setLabel(targetLanguage.getLanguageCode()));
                } catch(Exception e) {
                }

                // The locale changes, the splash screen starts in a cleared task, and the process
                // exits, so no code after the restart runs in this activity.
                app.changeLocale(language.getLanguageCode());
                SplashActivity_.intent(LanguagesActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();

                Runtime.getRuntime().exit(0);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("ERROR", String.valueOf(error != null ? error.getMessage() : null));

                // revert the settings
                app.getSettings().setPendingLearnedLanguageChangeLanguageId("");
                app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(false);
                // Content language and last visited island go back to the values captured before
                // the request was sent.
                app.setContentLanguage(oldContentLanguageId);
                app.setLastVisitedIsland(oldIsland);

                String errorMessage = null;
                if (error != null && error.getCause() != null) {
                    errorMessage = error.getCause().toString();
                } else {
                    errorMessage = getResources().getString(R.string.baseError);
                }
                showErrorAtLanguageUpdate(language, errorMessage);
            }
        });
    }

    @UiThread
    protected void updateLanguageProgress(ProfileDTO profile) {
        // The profile is stored only when the learned-language fragment exists, so
        // updateLanguage's profile check also depends on that fragment.
        if (profile!=null && this.learnedLanguageFragment!=null) {
            this.profile=profile;
            this.learnedLanguageFragment.updateLanguageProgress(profile);
        }
    }
}
