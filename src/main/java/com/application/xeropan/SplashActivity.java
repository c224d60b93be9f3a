/*
 * Decides where the app goes at launch. setupBase reads what the launching intent asks to open,
 * fires an app-open event and a country check, and waits for the update check. setupSplashscreen
 * then offers the store update, shows sign-in, or calls downloadUser. The downloaded user, with
 * the student record for class members, goes to routeUser, which sends a redirect intent through
 * DktRedirectManager_ and otherwise picks the language chooser, the level chooser or startGame.
 * The fields openKey, lessonId, lessonType and classRoomIdToOpen collect what the map should open,
 * and startGame hands them to GameActivity_.
 */
package com.application.xeropan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.DktRedirectCallback;
import com.application.xeropan.dkt.DktRedirectError;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.dkt.model.DktStateParam;
import com.application.xeropan.fragments.AuthFragment_;
import com.application.xeropan.fragments.SocialLoginFragment_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.SampleTestWebServerService_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The launcher. It checks for an update, then routes: a signed-out user to sign-in, a signed-in
 * user without a learned language through the language choice, any other signed-in user to the
 * island map, with what a push or a link asked to open (a new user with a sample lesson over it),
 * or to the lesson or class of a redirect.
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends XActivity {

    /**
     * Values of openKey handed to GameActivity_. This class sets only OPEN_LESSON_KEY itself; the
     * others arrive on the launching intent.
     */
    public static final int OPEN_SHOP_KEY = 1;
    public static final int OPEN_INVITE_KEY = 2;
    public static final int OPEN_LESSON_KEY = 3;
    public static final int OPEN_PROFILE_KEY = 4;
    public static final int OPEN_EXPRESSION_LEARNER_KEY = 5;
    public static final int OPEN_FREE_SHOP_ITEMS_KEY = 6;
    public static final int OPEN_START_PRACTICE_KEY = 7;
    public static final int FRIEND_INVITE_KEY = 8;
    public static final int OPEN_PROFILE_NOTIFICATIONS = 9;
    public static final int OPEN_CATALOGUE = 10;
    public static final int OPEN_INVALID_CARD = 11;
    public static final int OPEN_SUBSCRIPTION_SETTINGS = 12;
    public static final int OPEN_LEAGUE = 13;
    public static final int OPEN_CLASSROOM_ASSIGNMENT = 14;
    public static final int OPEN_CLASSROOM_JOIN = 15;
    public static final int OPEN_SHORTCUT_KEY = 16;

    /** The action that DktRedirectManager.exitToSplash restarts the app with, to a lesson or a class. */
    public static final String DKT_REDIRECT_ACTION = "com.application.xeropan.DKT_REDIRECT";
    /** The class code of a class invite link (OPEN_CLASSROOM_JOIN), which the map looks up. */
    public static final String CLASS_ROOM_CODE_EXTRA = "classRoomCode";

    @Bean
    protected LessonManager lessonManager;

    @ViewById
    protected RelativeLayout loginFragment;
    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected LinearLayout updateContainer;
    @ViewById
    protected LinearLayout loadingContainer;
    @ViewById
    protected ImageView xeropanTitleImage;
    @ViewById
    protected ConstraintLayout splashContainer;
    @ViewById
    protected TextView updateAvailableTitle;
    @ViewById
    protected TextView updateDetails;
    @ViewById
    protected TextView loadingText;

    /** What the push or link that opened the app asks to show (GameActivity_'s extra openKey); 0 when nothing. */
    private int openKey;
    /** The lesson that OPEN_LESSON_KEY opens, and its type. */
    private int lessonId;
    /**
     * Read with getSerializableExtra, so it is null when the intent carries no lesson type.
     */
    private LessonType lessonType;
    /** The class that a redirect opens on the map. */
    private String classRoomIdToOpen;

    @Override
    protected void setupBase() {
        super.setupBase();
        // Every extra defaults to 0 or null, so a plain launcher start opens nothing in
        // particular.
        openKey = getIntent().getIntExtra(GameActivity_.OPEN_KEY_EXTRA, 0);
        lessonId = getIntent().getIntExtra(GameActivity_.LESSON_ID_EXTRA, 0);
        lessonType = (LessonType) getIntent().getSerializableExtra(GameActivity_.LESSON_TYPE_EXTRA);
        if (getIntent().getStringExtra(CLASS_ROOM_CODE_EXTRA) != null) {
            // The class code is stored in the app settings rather than in a field, so it is kept
            // after this screen finishes.
            app.getSettings().setClassRoomCode(getIntent().getStringExtra(CLASS_ROOM_CODE_EXTRA));
        }
        trackAppOpen();
        checkIsEuropeanCountry();
        // Only this call decides what happens next. A failed update check counts as no update, so
        // startup goes on.
        checkForUpdates(new Callback<UpdateResponseDTO>() {
            @Override
            public void success(UpdateResponseDTO update, Response response) {
                setupSplashscreen(update != null && update.isUpdateAvailable());
            }

            @Override
            public void failure(RetrofitError error) {
                setupSplashscreen(false);
            }
        });
    }

    @Background
    protected void checkForUpdates(Callback<UpdateResponseDTO> callback) {
        webServerService.checkForUpdates(callback);
    }

    @Background
    public void checkIsEuropeanCountry() {
        webServerService.checkCountry(new Callback<CountryCheckDTO>() {
            @Override
            public void success(CountryCheckDTO countryCheckDTO, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Background
    void trackAppOpen() {
        // Without an access token there is no user to track, so a signed-out start sends nothing.
        if (app.getAccessToken() != null) {
            webServerService.sendUserAction(UserActionType.APP_OPEN, 1, new Callback<UserDTO>() {
                @Override
                public void success(UserDTO user, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * An available update stops the start here and offers the store; otherwise the user is
     * downloaded, or sign-in is shown when nobody is signed in.
     */
    @UiThread
    void setupSplashscreen(boolean updateAvailable) {
        // With an update available the start stops here: neither sign-in nor the user download
        // runs, and the update button opens the store page.
        if (updateAvailable) {
            loadingContainer.setVisibility(View.GONE);
            updateContainer.setVisibility(View.VISIBLE);
            return;
        }
        updateContainer.setVisibility(View.GONE);
        // The presence of an access token decides between sign-in and downloading the user; the
        // download itself checks whether the token is still valid.
        if (app.getAccessToken() == null) {
            showLogin();
        } else {
            downloadUser();
        }
    }

    @Click
    void updateButtonClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Background
    public void downloadUser() {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                UserDTO user = profile.getUser();
                app.setUser(user);
                // A non-zero pushNotificationId marks the notification the app was opened from as
                // read; that call runs alongside the routing.
                if (pushNotificationId != 0) {
                    updateNotificationStatus(pushNotificationId);
                }
                // Class and nexus members load their student record first, so app.getStudent is
                // set before the map opens.
                if (user.isClassroomOrNexusMember()) {
                    getStudentById(profile);
                } else {
                    routeUser(user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    // the stored token is no longer valid: the user signs in again
                    app.setAccessToken(null);
                    showLogin();
                } else {
                    // Any other failure, including a lost network, offers a retry that downloads
                    // the user again.
                    handleError(new DialogMessage(getString(R.string.splash_download_error), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            downloadUser();
                        }
                    }));
                }
            }
        });
    }

    @Background
    void getStudentById(final ProfileDTO profileDTO) {
        // The lookup uses the user's id and the token. A failure still routes the user, only
        // without a stored student.
        classRoomWebServerService.getStudentById(profileDTO.getUser().getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                routeUser(profileDTO.getUser());
            }

            @Override
            public void failure(RetrofitError error) {
                routeUser(profileDTO.getUser());
            }
        });
    }

    private void routeUser(UserDTO user) {
        // A redirect intent takes precedence over the language and level checks, which it reaches
        // later through its own callbacks.
        if (DKT_REDIRECT_ACTION.equals(getIntent().getAction())) {
            redirect();
            return;
        }
        // For example, a user with a learned language, a null level and the pending flag false
        // goes to showLevelChooser, which sets the flag. On the next start the same user passes on
        // to startGame. A user with 0 points starts as new and gets the sample lesson.
        if (user.getLearnedLanguageCode() == null || user.getLearnedLanguageCode().isEmpty()) {
            showLanguageAndLevelChooser();
        } else if (user.getUserLevel() == null && !app.getSettings().isNeedShowLevelChooserForPendingLearnedLanguageChange()) {
            showLevelChooser();
        } else {
            startGame(user.getPoints() > 0);
        }
    }

    /**
     * The redirect that DktRedirectManager.exitToSplash restarted the app with: the signed-in
     * user goes to its lesson or class, through the onboarding when not registered yet.
     */
    private void redirect() {
        // The action is cleared first, so the routeUser calls made from the callbacks below fall
        // through to the normal checks instead of redirecting again.
        getIntent().setAction(null);
        DktRedirectManager_ dktRedirectManager = DktRedirectManager_.getInstance_(this);
        // The extras class_id, lesson_id and dkt_assignment_id are passed on as the intent carries
        // them, and any of them may be null.
        dktRedirectManager.bind(getIntent().getStringExtra("class_id"), getIntent().getStringExtra("lesson_id"),
                getIntent().getStringExtra("dkt_assignment_id"), DktStateParam.DKT_REDIRECT_TO_ASSIGNMENT, new DktRedirectCallback() {
                    @Override
                    public void onError(DktRedirectError error) {
                        handleDktError(error);
                    }

                    @Override
                    public void onRedirectToIsland() {
                        startGame(true);
                    }

                    @Override
                    public void onRedirectToLessonWithOnboarding(LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId) {
                        // The lesson or class is stored for the map but only takes effect if
                        // routeUser ends in startGame; the chooser screens are started without it.
                        openOnTheMap(lesson, classRoom);
                        routeUser(app.getCurrentUser());
                    }

                    @Override
                    public void onRedirectToLessonWithoutOnboarding(LessonDTO lesson, ClassRoomDTO classRoom, String assignmentId) {
                        openOnTheMap(lesson, classRoom);
                        startGame(true);
                    }

                    @Override
                    public void onRedirectToOnboarding() {
                        routeUser(app.getCurrentUser());
                    }
                });
        // The callbacks are bound before the fetch starts, so every outcome reaches one of them.
        dktRedirectManager.fetchLessonAndClassForRedirect();
    }

    /** The map opens the redirect's lesson, or else its class. */
    private void openOnTheMap(LessonDTO lesson, ClassRoomDTO classRoom) {
        // A lesson wins over a class. With neither, the fields keep their values from the
        // launching intent.
        if (lesson != null) {
            openKey = OPEN_LESSON_KEY;
            lessonId = lesson.getId();
            lessonType = lesson.getLessonType();
        } else if (classRoom != null) {
            classRoomIdToOpen = classRoom.getId();
        }
    }

    /** Marks the notification of the push that opened the app as read and keeps what it opens. */
    @Background
    protected void updateNotificationStatus(int notificationId) {
        webServerService.markNotificationAsRead(notificationId, new Callback<NotificationDTO>() {
            @Override
            public void success(NotificationDTO notification, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @UiThread
    public void showLogin() {
        loadingContainer.setVisibility(View.GONE);
        loginFragment.setVisibility(View.VISIBLE);
        // In one transaction the social login fragment replaces the container's content and the
        // auth fragment, opened by default, is added over it. commitAllowingStateLoss lets the
        // commit go through even if it runs after the activity has saved its state, since it is
        // reached from a network callback.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.loginFragment, SocialLoginFragment_.builder().build())
                .add(R.id.loginFragment, AuthFragment_.builder().openedByDefault(true).build())
                .commitAllowingStateLoss();
    }

    @UiThread
    public void showLanguageAndLevelChooser() {
        LanguagesActivity_.intent(this).start();
        // The splash finishes so that Back from the language screen does not return to it.
        finish();
    }

    /** The level of the learned language is chosen through the language screen too. */
    @UiThread
    public void showLevelChooser() {
        // The flag is set before leaving, so the next routeUser with the level still null goes on
        // to the map instead of to this chooser again.
        app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(true);
        showLanguageAndLevelChooser();
    }

    @UiThread
    public void startGame(boolean existingUser) {
        // Every value gathered so far goes to GameActivity_; classRoomIdToOpen stays null unless a
        // redirect set it.
        GameActivity_.intent(this).openKey(openKey).pushNotificationId(pushNotificationId)
                .lessonId(lessonId).lessonType(lessonType).classRoomIdToOpen(classRoomIdToOpen)
                .chatPushId(chatPushId).notificationIdFromPush(notificationIdFromPush).start();
        if (!existingUser) {
            // a new user starts with the sample lesson of the language chosen, over the map
            getSampleLesson(app.getLearnedLanguageCode());
        }
        // The splash finishes right after starting the map, and the sample lesson, once fetched,
        // is started from this context on top of it.
        finish();
    }

    @UiThread
    public void showProOffer() {
        startGame(true);
    }

    /**
     * The sample lesson of the language (the default one, id 0) is fetched for a new user; a chat
     * bot lesson opens in the chat.
     */
    @Background
    protected void getSampleLesson(final String language) {
        // The language is set on the sample-lesson service before the fetch, so lesson 0 comes in
        // that language.
        SampleTestWebServerService_.getInstance_(this).setLanguage(language);
        lessonManager.getSampleLesson(0, new Callback<LessonDTO>() {
            @Override
            public void success(LessonDTO lesson, Response response) {
                // Only the lesson's type is used here; the screen it opens gets just id 0 and the
                // language, not this lesson object.
                handleSampleLesson(lesson.getLessonType() == LessonType.CHAT_BOT, language);
            }

            @Override
            public void failure(RetrofitError error) {
                // the map is open already
            }
        });
    }

    @UiThread
    protected void handleSampleLesson(boolean forTeachbot, String language) {
        if (forTeachbot) {
            ChatBotActivity_.intent(this).sampleLessonId(0).sampleLessonLanguageCode(language).start();
        } else {
            ContentActivity_.intent(this).sampleLessonId(0).sampleLessonLanguageCode(language).start();
        }
    }

    @UiThread
    protected void handleDktError(DktRedirectError error) {
        handleError(new DialogMessage(getString(R.string.splash_download_error), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
        }));
    }
}
