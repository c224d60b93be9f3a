/*
 * Decides what the settings screen shows and keeps it in step with the server. init binds every
 * row to its label and click action, fills the version, cache size, footer and cached user, then
 * starts two background calls: fetchSettings fills options and the switches, and refreshUser
 * replaces the shown user with the server's copy. A switch change travels through
 * OptionToggleListener to setOption and then notifyOptionWasSet, which replaces options with the
 * server's answer. Failed calls go through showErrorWithRetry and errorText. Logout and a
 * confirmed profile deletion both end in clearUserAndLogOut, which clears the stored session and
 * restarts the app at the splash screen.
 */
package com.application.xeropan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.ClassroomJoinDialogActivity_;
import com.application.xeropan.fragments.SettingsLoginFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.RestResponse;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.GoogleApiManager;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.views.SettingLinkView;
import com.application.xeropan.views.SettingToggleView;
import com.application.xeropan.views.SettingsHeaderView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The settings screen: the languages, the user's options (each sent to the server with setOption),
 * the e-mail address, joining a classroom by its code, links to support and legal pages, and
 * logging out or deleting the profile.
 */
@EActivity(R.layout.activity_settings)
public class SettingsActivity extends XActivity {

    /**
     * Request code of the screen that opened the settings; RESULT_OK comes back after a classroom
     * was joined here.
     */
    public static final int CLASSROOM_JOIN_RESULT_CODE = 7001;
    /**
     * SURVEY_RESULT_CODE and FACEBOOK_LIKE_RESULT_CODE are handed to linkHelper as request codes.
     * With the join code, all four values from 7001 to 7004 are distinct, and onActivityResult
     * acts only on the join code.
     */
    public static final int RATE_US_RESULT_CODE = 7002;
    public static final int SURVEY_RESULT_CODE = 7003;
    public static final int FACEBOOK_LIKE_RESULT_CODE = 7004;

    /**
     * Names of the options on the server; each is sent as "true" or "false".
     */
    public static final String OPTION_LESSON_SOUNDS = "lesson_sounds";
    public static final String OPTION_SLOW_AUDIO = "play_audio_in_slow_mode";
    public static final String OPTION_MOTIVATION_IN_TEST = "motivation_in_test";
    /**
     * The only name checked with hasOption; when the server's options lack it, its switch and
     * divider are hidden.
     */
    public static final String OPTION_ADAPTIVE_TESTING = "optional_adaptive_testing";

    /**
     * The daily routine screen, started by its name.
     */
    private static final String DAILY_ROUTINE_SCREEN = "com.application.xeropan.DailyRoutineActivity_";

    /**
     * Each view is looked up by the id that matches its field name in activity_settings and
     * injected before init runs, so none may be used from a constructor or field initializer.
     */
    @ViewById
    SettingLinkView chooseLanguage;
    @ViewById
    SettingToggleView lessonSounds;
    @ViewById
    SettingToggleView playAudioInSlowMode;
    @ViewById
    SettingToggleView motivationInTest;
    @ViewById
    SettingToggleView optionalAdaptiveTesting;
    /**
     * Shown and hidden together with optionalAdaptiveTesting.
     */
    @ViewById
    View optionalAdaptiveTestingDivider;
    @ViewById
    SettingLinkView dailyRoutine;
    @ViewById
    SettingLinkView joinToClassroom;
    @ViewById
    SettingLinkView promotionCode;
    @ViewById
    SettingsHeaderView supportHeader;
    @ViewById
    SettingLinkView questionnaire;
    @ViewById
    View surveySeparator;
    @ViewById
    SettingLinkView rateUs;
    @ViewById
    View rateUsSeparator;
    @ViewById
    SettingLinkView facebookShare;
    @ViewById
    View facebookShareSeparator;
    @ViewById
    SettingLinkView facebookLike;
    @ViewById
    View facebookLikeSeparator;
    @ViewById
    SettingLinkView eMail;
    @ViewById
    View emailSeparator;
    @ViewById
    LinearLayout memorySeparator;
    @ViewById
    SettingLinkView knowledgeBase;
    @ViewById
    SettingLinkView blog;
    @ViewById
    SettingLinkView privacyPolicy;
    @ViewById
    View privacyPolicySeparator;
    @ViewById
    SettingLinkView termsAndConditions;
    @ViewById
    View termsAndConditionsSeparator;
    @ViewById
    SettingLinkView versionHistory;
    @ViewById
    RelativeLayout mainRoot;
    @ViewById
    SettingLinkView deleteCache;
    @ViewById
    SettingLinkView logout;
    @ViewById
    SettingLinkView deleteProfile;
    @ViewById
    View deleteProfileSeparator;
    @ViewById
    SettingsHeaderView userIdLabel;
    @ViewById
    SettingsHeaderView buildLabel;
    @ViewById
    SettingsHeaderView memoryLabel;
    @ViewById
    SettingsHeaderView versionLabel;
    @ViewById
    SettingsHeaderView emailAddress;
    @ViewById
    ScrollView scrollableRoot;
    @ViewById
    View loadingView;
    @ViewById
    TextView settingsFooter;

    /**
     * Fragments are found by id in the same layout; bindUser checks loginFragment for null before
     * handing it the user.
     */
    @FragmentById
    TitleBar titleBar;
    @FragmentById
    SettingsLoginFragment loginFragment;

    @Bean
    GoogleApiManager googleApiManager;
    @Bean
    SalesFlowManager salesFlowManager;
    @Bean
    ResourceManager resourceManager;
    @Bean
    AnalyticsManager analyticsManager;

    /**
     * The options as the server last sent them; null until fetched.
     */
    protected OptionsDTO options;
    /**
     * Created in init, where every click action that uses these helpers is also bound, so none
     * runs before they exist.
     */
    private InputPopupHelper inputPopupHelper;
    private SimplePopupHelper simplePopupHelper;
    private LinkHelper linkHelper;

    /**
     * Runs once, after the views and fragments are injected. The cached user is shown first so the
     * labels fill at once. The two server calls that follow run on background threads and may
     * finish in either order, because each touches only its own views and fields.
     */
    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.settings_title));
        inputPopupHelper = new InputPopupHelper();
        simplePopupHelper = new SimplePopupHelper();
        linkHelper = new LinkHelper(this);

        chooseLanguage.bind(getString(R.string.settings_choose_language), v -> LanguagesActivity_.intent(this).fromSettings(true).start());
        // Looks up the title of app.getContentLanguage() among the selectable languages,
        // translated for this screen.
        chooseLanguage.setValue(SelectableLanguageRes.findTranslatedTitleById(app.getContentLanguage(), this));
        // Started by class name inside this app's package rather than through an intent builder,
        // and with no extras.
        dailyRoutine.bind(getString(R.string.settings_daily_routine), v -> startActivity(new Intent().setClassName(this, DAILY_ROUTINE_SCREEN)));
        joinToClassroom.bind(getString(R.string.settings_join_to_class), v -> showManualJoinToClassroomPopup());
        // openWebPage takes the row's own label as the page title, so each web row opens under the
        // same text it shows.
        promotionCode.bind(getString(R.string.settings_promotion_code), v -> openWebPage(R.string.settings_promotion_code, R.string.settings_promotion_code_url));

        supportHeader.bind(getString(R.string.settings_support_header));
        questionnaire.bind(getString(R.string.settings_questionnaire), v -> linkHelper.openSurvey(SURVEY_RESULT_CODE, getString(R.string.settings_questionnaire_url)));
        rateUs.bind(getString(R.string.settings_rate_us), v -> linkHelper.rateUsForSettings());
        facebookShare.bind(getString(R.string.settings_facebook_share), v -> shareOnFacebook());
        facebookLike.bind(getString(R.string.settings_facebook_like), v -> linkHelper.openFacebookForLike(FACEBOOK_LIKE_RESULT_CODE));
        eMail.bind(getString(R.string.settings_email_support), v -> sendEmailToSupport());
        knowledgeBase.bind(getString(R.string.settings_knowledge_base), v -> openWebPage(R.string.settings_knowledge_base, R.string.settings_knowledge_base_url));
        blog.bind(getString(R.string.settings_blog), v -> openWebPage(R.string.settings_blog, R.string.settings_blog_url));
        privacyPolicy.bind(getString(R.string.settings_privacy_policy), v -> openWebPage(R.string.settings_privacy_policy, R.string.settings_privacy_policy_url));
        termsAndConditions.bind(getString(R.string.settings_terms_and_conditions), v -> openWebPage(R.string.settings_terms_and_conditions, R.string.settings_terms_and_conditions_url));
        versionHistory.bind(getString(R.string.settings_version_history), v -> openWebPage(R.string.settings_version_history, R.string.settings_version_history_url));

        deleteCache.bind(getString(R.string.settings_delete_cache), v -> onDeleteCacheClicked());
        logout.bind(getString(R.string.settings_logout), v -> onLogoutClicked());
        deleteProfile.bind(getString(R.string.settings_delete_profile), v -> showDeleteProfilePopup());

        // Version, build and cache size come from the device, not the server, so they are shown
        // before any call returns.
        bindVersion();
        bindMemory();
        // The footer is formatted with the current year from the device clock.
        settingsFooter.setText(getString(R.string.settings_footer, Calendar.getInstance().get(Calendar.YEAR)));
        // On a first start the cached user may be null; bindUser then returns, and the labels stay
        // empty until refreshUser answers.
        bindUser(app.getCurrentUser());

        fetchSettings();
        refreshUser();
    }

    // ---- the options ----

    @Background
    void fetchSettings() {
        // The answer becomes the screen's options. bindSettings is posted to the UI thread, so it
        // can be called from whichever thread the callback runs on.
        webServerService.getSettings(new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                options = optionsDTO;
                bindSettings();
            }

            @Override
            public void failure(RetrofitError error) {
                // The retry repeats the whole fetch; until one succeeds, the loading view stays
                // over the switches.
                showErrorWithRetry(error, () -> fetchSettings());
            }
        });
    }

    /**
     * Shows each option's switch in the state the server keeps; the adaptive testing switch only
     * when the server has that option for the user.
     */
    @UiThread
    void bindSettings() {
        // Nothing has been fetched yet, so the loading view stays shown and no switch is bound.
        if (options == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // Each switch gets its own listener carrying its option name, so a change reaches
        // setOption with the right name.
        lessonSounds.bind(getString(R.string.settings_lesson_sounds), options.isOptionEnabled(OPTION_LESSON_SOUNDS), new OptionToggleListener(OPTION_LESSON_SOUNDS));
        playAudioInSlowMode.bind(getString(R.string.settings_play_audio_in_slow_mode), options.isOptionEnabled(OPTION_SLOW_AUDIO), new OptionToggleListener(OPTION_SLOW_AUDIO));
        motivationInTest.bind(getString(R.string.settings_motivation_in_test), options.isOptionEnabled(OPTION_MOTIVATION_IN_TEST), new OptionToggleListener(OPTION_MOTIVATION_IN_TEST));
        // hasOption asks whether the server sent the option at all, while isOptionEnabled reads
        // its value. The hidden switch is still bound with the server's value.
        boolean hasAdaptiveTesting = options.hasOption(OPTION_ADAPTIVE_TESTING);
        optionalAdaptiveTesting.setVisibility(hasAdaptiveTesting ? View.VISIBLE : View.GONE);
        optionalAdaptiveTestingDivider.setVisibility(hasAdaptiveTesting ? View.VISIBLE : View.GONE);
        optionalAdaptiveTesting.bind(getString(R.string.settings_optional_adaptive_testing), options.isOptionEnabled(OPTION_ADAPTIVE_TESTING), new OptionToggleListener(OPTION_ADAPTIVE_TESTING));
    }

    /**
     * Sends the option as {"option": {name: "true"|"false"}}; the server's answer is kept.
     */
    @Background
    public void setOption(final String option, final boolean value) {
        // Builds a nested map with one option per request. For example, setOption("lesson_sounds",
        // false) sends {"option": {"lesson_sounds": "false"}}.
        HashMap<String, HashMap<String, String>> params = new HashMap<>();
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put(option, String.valueOf(value));
        params.put("option", optionsMap);
        webServerService.setOption(params, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                // The whole answer replaces options, not just the entry for this name.
                notifyOptionWasSet(option, optionsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                // The retry resends the same name and value that failed.
                showErrorWithRetry(error, () -> setOption(option, value));
            }
        });
    }

    /**
     * Keeps the options the server answered with; the lesson sounds option is also kept in the
     * app's settings, where the lessons read it.
     */
    @UiThread
    public void notifyOptionWasSet(String selectedOption, OptionsDTO data) {
        // A null answer keeps the options from before.
        if (data == null) {
            return;
        }
        options = data;
        // Only lesson sounds is copied to the app settings, and it is taken from the server's
        // answer rather than from the switch. The other options live only in the options field and
        // on the server.
        if (OPTION_LESSON_SOUNDS.equals(selectedOption)) {
            app.getSettings().setLessonSoundsEnabled(data.isOptionEnabled(OPTION_LESSON_SOUNDS));
        }
    }

    /**
     * Sends the option that a switch of the screen was turned to.
     */
    class OptionToggleListener implements CompoundButton.OnCheckedChangeListener {
        private final String option;

        OptionToggleListener(String option) {
            this.option = option;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every change sends its own request. setOption runs on a background thread, so the
            // switch shows the tap before the server answers.
            setOption(option, isChecked);
        }
    }

    // ---- the user and the e-mail address ----

    /**
     * Reloads the signed-in user from the server and shows it.
     */
    @Background
    public void refreshUser() {
        // Asks for the same profile scopes as the splash screen's user download.
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                // An answer without a user changes nothing, and the cached user stays shown.
                if (profile != null && profile.getUser() != null) {
                    notifyRefreshUser(profile.getUser());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorWithRetry(error, () -> refreshUser());
            }
        });
    }

    @UiThread
    public void notifyRefreshUser(UserDTO user) {
        // The user is stored on app before binding, so showEmailPopup, which reads
        // app.getCurrentUser, prefills the refreshed address.
        app.setUser(user);
        bindUser(user);
    }

    private void bindUser(UserDTO user) {
        if (user == null) {
            return;
        }
        userIdLabel.bind(getString(R.string.settings_user_id, user.getId()));
        // A user without an address shows the settings_no_email text instead.
        emailAddress.bind(user.getEmail() != null ? user.getEmail() : getString(R.string.settings_no_email));
        // The listener is set on each bind and replaces the previous one, so repeated binds leave
        // a single handler.
        emailAddress.setOnClickListener(v -> showEmailPopup());
        if (loginFragment != null) {
            loginFragment.bind(user);
        }
    }

    private void showEmailPopup() {
        UserDTO user = app.getCurrentUser();
        // The input starts with the current address, or empty when there is none or no cached
        // user.
        inputPopupHelper.showWordInfoDialog(this,
                getString(R.string.settings_change_email_title),
                user != null && user.getEmail() != null ? user.getEmail() : "",
                getString(R.string.settings_change_email_ok),
                getString(R.string.settings_popup_cancel),
                new InputPopupHelper.PopupCallback() {
                    @Override
                    public void ok(String text) {
                        // Surrounding spaces are dropped before the check, so an address typed
                        // with a trailing space still matches and is sent without it.
                        String email = text.trim();
                        // A malformed address is refused here and never sent.
                        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            // The dialog stays open in its loading state until notifyEmailChange
                            // closes it or the failure handler shows the error.
                            inputPopupHelper.showLoading();
                            updateEmail(email);
                        } else {
                            inputPopupHelper.wrongInput(SettingsActivity.this);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Background
    public void updateEmail(final String email) {
        webServerService.updateEmail(email, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                notifyEmailChange(profile);
            }

            @Override
            public void failure(RetrofitError error) {
                // The error stays inside the input dialog. Its retry shows loading again and
                // resends the same address, not a newly typed one.
                inputPopupHelper.inputFailed(SettingsActivity.this, errorText(error), v -> {
                    inputPopupHelper.showLoading();
                    updateEmail(email);
                }, true);
            }
        });
    }

    @UiThread
    public void notifyEmailChange(ProfileDTO data) {
        // The dialogs close even when the answer has no user, and the previous address then stays
        // shown.
        inputPopupHelper.closeDialogs();
        if (data != null && data.getUser() != null) {
            app.setUser(data.getUser());
            bindUser(data.getUser());
        }
    }

    // ---- joining a classroom by its code ----

    /**
     * The join dialog, started for its result.
     */
    @UiThread
    public void showManualJoinToClassroomPopup() {
        // The request code lets onActivityResult tell the join dialog's result apart from any
        // other.
        ClassroomJoinDialogActivity_.intent(this).startForResult(CLASSROOM_JOIN_RESULT_CODE);
    }

    /**
     * The join dialog answers 1 when the class onboarding is to follow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is Activity.RESULT_FIRST_USER; a RESULT_OK (-1) or RESULT_CANCELED (0) from this
        // request does nothing here.
        if (requestCode == CLASSROOM_JOIN_RESULT_CODE && resultCode == 1) {
            doOnSuccessFullJoin(app.getStudent());
        }
    }

    /**
     * The settings end with RESULT_OK, so that the screen that opened them starts the class
     * onboarding.
     */
    @UiThread
    void doOnSuccessFullJoin(Student student) {
        finishWithOk();
    }

    // ---- logging out and deleting the profile ----

    private void onLogoutClicked() {
        // The loading overlay is never hidden again, because both outcomes of the call end in
        // clearUserAndLogOut, which finishes this screen.
        showFullScreenLoading();
        invalidateFcmToken();
    }

    /**
     * Tells the server that this device gets no more pushes for the user, then logs out whatever
     * the answer.
     */
    @Background
    void invalidateFcmToken() {
        // The stored push token is cleared first, so it is gone whatever the server answers.
        app.getSettings().setFcmToken(null);
        webServerService.registerDevice("", getDeviceName(), app.getTimeZone(), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                clearUserAndLogOut();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed call still logs out, so losing the network never keeps the user signed
                // in.
                clearUserAndLogOut();
            }
        });
    }

    /**
     * Forgets the signed-in user and starts the app again from its start screen.
     */
    @UiThread
    protected void clearUserAndLogOut() {
        // The token is cleared before the splash screen starts, so its setupSplashscreen finds no
        // access token and shows sign-in instead of downloading a user.
        app.setAccessToken(null);
        app.setUser(null);
        app.setStudent(null);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to a
        // screen of the signed-out user.
        SplashActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    private void showDeleteProfilePopup() {
        simplePopupHelper.showUXDialog(this, new UXDialogManager.Builder()
                .setTitle(getString(R.string.settings_delete_profile_title))
                .setMessage(getString(R.string.settings_delete_profile_message))
                .setNextButtonText(getString(R.string.settings_delete_profile_ok))
                .setNextButtonListener(list -> {
                    // The confirmation dialog closes before the overlay covers the screen and the
                    // deletion starts.
                    simplePopupHelper.closeDialogs();
                    showFullScreenLoading();
                    deleteProfile();
                })
                .setCancelButtonText(getString(R.string.settings_popup_cancel))
                .build(), true);
    }

    @Background
    protected void deleteProfile() {
        webServerService.deleteProfile(new Callback<DeleteProfileResponseDTO>() {
            @Override
            public void success(DeleteProfileResponseDTO responseDTO, Response response) {
                clearUserAndLogOut();
            }

            @Override
            public void failure(RetrofitError error) {
                // The overlay is hidden so that the error dialog can be used.
                hideFullScreenLoading();
                showErrorWithRetry(error, () -> deleteProfile());
            }
        });
    }

    // ---- links and labels ----

    private void openWebPage(int titleRes, int urlRes) {
        // Passes only a title and a url, so SimpleWebViewActivity loads the url while its
        // customHtml stays null.
        SimpleWebViewActivity_.intent(this).title(getString(titleRes)).url(getString(urlRes)).start();
    }

    private void shareOnFacebook() {
        // Shares plain text through the system chooser, so the user picks the app; the text is the
        // Facebook share url for the current locale.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, LanguageChooserUtils.getFacebookShareUrl(this, app.getCurrentLocale()));
        startActivity(Intent.createChooser(intent, getString(R.string.settings_facebook_share)));
    }

    private void bindVersion() {
        try {
            // Flags 0 asks only for the basic package info; versionName and versionCode fill the
            // two labels.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionLabel.bind(getString(R.string.settings_version, info.versionName));
            buildLabel.bind(getString(R.string.settings_build, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            versionLabel.bind(getString(R.string.settings_version, ""));
        }
    }

    /**
     * Shows how much the app's cache holds, in kB.
     */
    private void bindMemory() {
        // Integer division drops the remainder: a cache of 1,536,000 bytes shows 1500, and one
        // under 1024 bytes shows 0.
        memoryLabel.bind(getString(R.string.settings_memory, sizeOf(getCacheDir()) / 1024));
    }

    private void onDeleteCacheClicked() {
        // Only the contents of the cache directory are removed and the directory itself stays; a
        // null listing deletes nothing.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
        // The size label is recomputed from disk, so it shows whatever remains.
        bindMemory();
    }

    /**
     * Sums file lengths recursively: a file gives its length, a directory gives the sum of its
     * children, and a directory whose listing is null counts as 0. For example, files of 100 and
     * 300 bytes plus a subdirectory holding 50 bytes give 450.
     */
    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Works depth-first, deleting children before their parent, because File.delete does not
     * remove a non-empty directory. For a plain file listFiles is null, so only the file itself is
     * deleted.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Shows the failed call's error; its retry runs the call again while the screen is open. */
    private void showErrorWithRetry(RetrofitError error, Runnable retry) {
        handleError(new DialogMessage(errorText(error), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (!isFinishing()) {
                    retry.run();
                }
            }
        }));
    }

    /**
     * The server's message when it answered with one (e.g. an e-mail address already taken), else
     * the cause's text when there is one, otherwise the generic error.
     */
    private String errorText(RetrofitError error) {
        // getBodyAs parses the error body as a RestResponse. It is tried only when there was an
        // HTTP response at all, so network errors go straight to the cause.
        RestResponse<?> answer = null;
        try {
            answer = error != null && error.getResponse() != null ? (RestResponse<?>) error.getBodyAs(RestResponse.class) : null;
        } catch (RuntimeException e) {
            // a body that is not the server's JSON answer (a gateway's page, say) leaves no message
        }
        if (answer != null && answer.getErrors() != null && !answer.getErrors().isEmpty()) {
            // Only the first of the server's errors is shown.
            return answer.getErrors().get(0).getMessage();
        }
        // A cause's toString includes its class name, so, for example, an UnknownHostException
        // shows as java.net.UnknownHostException followed by its message.
        return error != null && error.getCause() != null ? error.getCause().toString() : getString(R.string.baseError);
    }
}
