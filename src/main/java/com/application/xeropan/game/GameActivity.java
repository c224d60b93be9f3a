/*
 * Runs the main learning screen: a view pager whose first page is the island, with further pages
 * such as the profile, switched through a bottom bar. Island, classroom and assignment loads are
 * grouped as jdeferred promises. Their results bind the island page and the bottom bar. Start-up
 * then finishes either when a notification step resolves or after a five-second timeout, whichever
 * comes first, and only then are deep-link open keys handled. The class also drives level jumps,
 * name changes, unread classroom counts and the classroom join chain: class lookup by code,
 * confirm popup, join request, profile fetch, user refresh and onboarding. Shared fields such as
 * island, openKey, the pending camera result and the timeout handler connect these steps across
 * callbacks, event-bus handlers and lifecycle methods.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.ClassRoomOnboardingActivity_;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LevelListFragment;
import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.NameRequest;
import com.application.xeropan.classroom.model.OpenClassroomConversationEvent;
import com.application.xeropan.classroom.model.RefreshMyClassesEvent;
import com.application.xeropan.classroom.model.RefreshUnreadMessagesEvent;
import com.application.xeropan.classroom.model.ReloadIslandEvent;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.UnseenMessagesWrapper;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ClearOnBoardingLessonEvent;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.IslandChangedEvent;
import com.application.xeropan.core.event.LoggedInAndUpdateIslandEvent;
import com.application.xeropan.core.event.OpenLevelChooserEvent;
import com.application.xeropan.core.event.OpenWithProOfferDialogEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.SalesPopupOnScreenEvent;
import com.application.xeropan.core.event.ShowClassroomJoinDialogEvent;
import com.application.xeropan.core.event.ShowMoreAboutPROScreenEvent;
import com.application.xeropan.core.event.ShowShopEvent;
import com.application.xeropan.core.event.StartLessonEvent;
import com.application.xeropan.core.event.UpdateExpressionLearnerButtonBadgeEvent;
import com.application.xeropan.fragments.IntroFragment;
import com.application.xeropan.fragments.IntroFragment_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.interfaces.OnNameChangedCallback;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.MapIslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OpenIslandDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.LevelJumpNoTestPopUpView;
import com.application.xeropan.views.LevelJumpNoTestPopUpView_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_island)
public class GameActivity extends BaseIslandActivity {
    /**
     * Bundle key written in onSaveInstanceState. When onCreate finds it set to true, it knows the
     * activity is being re-created from saved state rather than started fresh.
     */
    public static final String STATE_SAVED = "StateSaved";

    /**
     * Carried over when onCreate relaunches a re-created activity, along with the lesson,
     * notification and open-key extras.
     */
    @Extra
    public boolean fromSplashScreen;
    @Extra
    int lessonId;
    @Extra
    LessonType lessonType;
    @Extra
    boolean isShowLogin;
    /**
     * Selects the action handleDeeplink performs. Zero means no action, and most branches reset it
     * to zero once handled. openedFromDeepLink treats any positive value as a deep-link start.
     */
    @Extra
    int openKey;
    @Extra
    boolean fromOnBoardingLesson;
    /**
     * Id of a classroom whose chat is opened once the island has loaded. onIslandResultReceived
     * clears it after navigating.
     */
    @Extra
    String classRoomIdToOpen;
    @Bean
    protected LessonManager lessonManager;

    /**
     * Copied from cameraLaunched on a fresh create. onActivityResult clears it on the first
     * matching result, so at most one result is stored in pendingCameraResultCode.
     */
    protected boolean needToRestoreCameraResult;

    @ViewById
    FrameLayout bottomNavBarMask;

    @ViewById
    FrameLayout clickTrap;


    /**
     * Request code for a level-up flow. A result with this code and result code 200 jumps to
     * selectedLevel + 1.
     */
    public static int LEVELUP_MONSTER = 35464;
    private static final int COMIC_BOOK_SHOW_DELAY = 300;
    /**
     * Request code handed to lessonManager.startLesson when a deep link opens a lesson.
     */
    private static final int LESSON_RESOLVE_CODE = 20001;
    /**
     * Milliseconds bind waits for the notification step before forcing the island page to finish
     * its loading state.
     */
    private static final int TIME_OUT_THRESHOLD = 5000;
    /**
     * Set by the classroom-join deep link. It keeps openedForClassroomJoin true after
     * handleDeeplink has reset openKey to zero.
     */
    private boolean isClassroomOpen = false;
    /**
     * Guards one-time creation of inputPopupHelper and nameCallback. Because of it, the
     * OnNameChangedCallback passed to the first showNameDialog call is the one every later name
     * change reports to.
     */
    private boolean nameChooserInitiated = false;
    /**
     * Set at the end of onCreate. A fresh instance always starts with it false.
     */
    private boolean afterOnCreate;
    /**
     * Set by exit so that onDestroy ends the process after the activity is finished.
     */
    private boolean isKillProcess = false;
    /**
     * Saved with the instance state so a LEVELUP_MONSTER result can still compute the target level
     * after the activity is re-created.
     */
    @InstanceState
    int selectedLevel = 0;
    /**
     * Set in onPause and cleared in onResume. It lets onResume refresh only when returning from a
     * real pause.
     */
    boolean isPaused = false;
    /**
     * Result code waiting to be passed to the profile page once the island is bound. Null means
     * nothing is pending.
     */
    private Integer pendingCameraResultCode = null;
    /**
     * True when the activity was opened for a classroom join. showClassroomJoinPopup clears it
     * once the popup is shown.
     */
    private boolean classroomJoinPopupWillShow = false;
    SimplePopupHelper simplePopupHelper;
    InputPopupHelper inputPopupHelper;
    /**
     * Built once by initNameCallback and reused for every name dialog and every retry.
     */
    private InputPopupHelper.PopupCallback nameCallback;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Handler and runnable of the running timeout. They are kept together so stopLookingForTimeOut
     * can cancel the post; both are null when no timeout is pending.
     */
    private Handler timeOutHandler;
    private Runnable timeOutRunnable;
    /**
     * Deferred of a sale-type notification, parked until SalesPopupOnScreenEvent resolves it and
     * lets the bind completion callback run.
     */
    private org.jdeferred.Deferred pendingNotificationDeferred;
    /**
     * True while a name dialog is open or a name change is in flight. It stops showNameDialog from
     * stacking dialogs.
     */
    private boolean nameChoosingInProgress;
    /**
     * Last island bound. showPopUp, the level-jump popups, shouldShowPopupOnLevelList and the
     * practice deep link read its star counts and id.
     */
    private IslandDTO island;

    @AfterViews
    protected void init() {
        // When the activity comes from the onboarding lesson, other screens are told to clear that
        // lesson's state.
        if (fromOnBoardingLesson) {
            ServiceBus.triggerEvent(new ClearOnBoardingLessonEvent());
        }
    }

    /**
     * Binds a loaded island to the bottom bar on the UI thread and then starts the two competing
     * completion paths. A null island is not bound; instead the current island is loaded again,
     * and no timeout is started. Calls made while the activity is finishing are ignored.
     */
    @UiThread
    void bind(final int actualLevel, IslandDTO island) {
        if (!isFinishing()) {
            // The base setup is run here, through super, because this class's own setupBase
            // override is empty.
            super.setupBase();

            if (island == null) {
                showIsland(app.getCurrentIsland(), null);
                return;
            }
            this.island = island;

            // The view model combines the stored flame count, the loaded island, the current
            // island number and the user's points. The boolean argument is passed as true on every
            // bind.
            HudVM vm = new HudVM(app.getSettings().getFlames(), island, true, app.getCurrentIsland(), island.getUser().getPoints());
            // Maps each bottom-bar item to a page switch. The island item also reloads the current
            // island with notifications, and showIsland returns false to the bar.
            bottomBar.bind(vm, new GameController() {
                @Override
                public boolean showIsland() {
                    showIslandFragment();
                    refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
                    return false;
                }

                @Override
                public void showProfileAndNotifications() {
                    showProfile();
                    showNotificationsScreen();
                }

                @Override
                public void showMap() {
                    showMapFragment();
                }

                @Override
                public void showMyClasses() {
                    showProfile();
                    showClassRoomScreen();
                }

                @Override
                public void showShop() {
                    showShopFragment();
                }

                @Override
                public void showProfile() {
                    showProfileFragment();
                }

                @Override
                public void showLibrary() {
                    showLibraryFragment();
                }
            });
            // The level being bound is remembered as the last visited island before other screens
            // are told the island changed.
            app.setLastVisitedIsland(actualLevel);

            ServiceBus.triggerEvent(new IslandChangedEvent());

            org.jdeferred.DeferredManager group = new org.jdeferred.impl.DefaultDeferredManager();
            // The completion callback runs only once the notification step resolves its deferred.
            // That happens after an intro popup, after an existing or fetched notification is
            // shown, or, for sale-type notifications, when SalesPopupOnScreenEvent arrives.
            org.jdeferred.Promise promise = showNotificationWithPromise();
            group.when(promise);
            promise.done(new IslandBindCallback(this, actualLevel, island));

            // Started alongside the notification promise. If that promise has not completed the
            // load within five seconds, onIslandTimeout finishes it instead.
            startLookingForTimeOut(actualLevel, island);
        }
    }

    private void startLookingForTimeOut(final int actualLevel, final IslandDTO island) {
        // Created on the thread running bind, which @UiThread makes the main thread. The posted
        // runnable therefore runs on the main thread too.
        final Handler handler = new Handler();
        final Runnable run = new IslandTimeoutTask(this, actualLevel, island);
        this.timeOutHandler = handler;
        this.timeOutRunnable = run;
        handler.postDelayed(run, TIME_OUT_THRESHOLD);
    }

    /**
     * Timeout entry point. It does nothing once the activity is finishing or the pager adapter is
     * not yet set up.
     */
    public void onIslandTimeout(int actualLevel, IslandDTO island) {
        if (!isFinishing() && adapter != null) {
            finishIslandInitializationAtTimeOut(actualLevel, island);
        }
    }

    private void finishIslandInitializationAtTimeOut(int actualLevel, IslandDTO island) {
        // Acts only while the launch loading view is still visible. If the normal path has already
        // cleared it, the timeout only cancels itself. Unlike onIslandLoaded, this path does not
        // handle deep links.
        if (launchIslandLoadingViewIsVisible()) {
            if (adapter.getPage(0) instanceof IslandFragment) {
                ((IslandFragment) adapter.getPage(0)).bind(actualLevel, island, ClassRoomDataHolder.getClassRooms(), notificationHelper.hasNotification());
            }
            // The null check comes first because comparing the Integer with RESULT_OK unboxes it.
            // Only an OK result is forwarded.
            if (pendingCameraResultCode != null && pendingCameraResultCode == Activity.RESULT_OK) {
                // Pass the pending camera result on to the profile screen
                ((ProfileFragment) adapter.getPage(2)).onActivityResult(747, pendingCameraResultCode, null);
                pendingCameraResultCode = null;
                // After forwarding, the bottom bar switches to the profile page so the forwarded
                // result is on screen.
                bottomBar.profileClick();
            }
            clearLaunchIslandLoadingView();
        }
        stopLookingForTimeOut();
    }

    private void stopLookingForTimeOut() {
        if (timeOutHandler != null && timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            timeOutHandler = null;
            timeOutRunnable = null;
        }
    }

    /**
     * Normal completion path of bind. It binds the island page with the cached classes and
     * notification state, forwards a pending OK camera result to the profile page, clears the
     * loading view, cancels the timeout and finally runs the deep-link action.
     */
    public void onIslandLoaded(int actualLevel, IslandDTO island, Object obj) {
        if (adapter.getPage(0) instanceof IslandFragment) {
            ((IslandFragment) adapter.getPage(0)).bind(
                    actualLevel, island,
                    ClassRoomDataHolder.getClassRooms(),
                    notificationHelper.hasNotification()
            );
        }
        if (pendingCameraResultCode != null && pendingCameraResultCode == Activity.RESULT_OK) {
            // Pass the pending camera result on to the profile screen
            ((ProfileFragment) adapter.getPage(2)).onActivityResult(747, pendingCameraResultCode, null);
            pendingCameraResultCode = null;
            bottomBar.profileClick();
        }
        if (launchIslandLoadingViewIsVisible()) {
            clearLaunchIslandLoadingView();
        }
        stopLookingForTimeOut();
        // Deep links run last, after the island page is bound, because some branches read island
        // or switch pages.
        handleDeeplink();
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        // Registered before super.onCreate, so bus events posted during the base class's creation
        // already reach this activity's subscribers.
        ServiceBus.register(this);
        super.onCreate(savedInstanceState);

        // A restored instance that did not launch the camera is not reused. It starts a new
        // GameActivity with the same key extras and finishes itself. When the camera was launched,
        // the restored instance is kept so the camera result can still arrive.
        if (savedInstanceState != null &&
                savedInstanceState.getBoolean(STATE_SAVED, false)
                && !afterOnCreate
                && !cameraLaunched) {
            {
                GameActivity_.intent(this).openKey(openKey).fromSplashScreen(fromSplashScreen).lessonId(lessonId)
                        .notificationIdFromPush(notificationIdFromPush).pushNotificationId(pushNotificationId).
                        lessonType(lessonType).notchSize(notchSize).start();
                finish();
            }
        } else {
            // Fresh-start branch. Only here is simplePopupHelper created, which is why the popup
            // methods create it on demand. Copying cameraLaunched lets onActivityResult store the
            // first camera result for later.
            simplePopupHelper = new SimplePopupHelper();
            app.getSettings().setDailyTaskIsShowedWhenAppOpened(false);
            needToRestoreCameraResult = cameraLaunched;
        }
        // Checked on both branches, so isDialogWillAppearOnIsland reports the upcoming join popup
        // as soon as creation ends.
        if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_JOIN) {
            classroomJoinPopupWillShow = true;
        }
        afterOnCreate = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the popup callback that owns the whole name-change flow. Inside it, this is the
     * callback object, not the activity. That is why the helper objects receive it and the dialog
     * calls name GameActivity.this.
     */
    private void initNameCallback(final OnNameChangedCallback callback) {
        nameCallback = new InputPopupHelper.PopupCallback() {
            @Override
            public void ok(String name) {
                // Only names accepted by StringUtils.isNameValid reach the server. Others keep the
                // dialog open with an input error.
                if (StringUtils.isNameValid(name)) {
                    inputPopupHelper.showLoading();
                    org.jdeferred.DeferredManager group = new org.jdeferred.impl.DefaultDeferredManager();
                    // The server result arrives through the promise. Success goes to
                    // NameChangeSuccess with the caller's callback, and a rejection carries the
                    // localized error text to NameChangeFailure.
                    org.jdeferred.Promise promise = changeUserName(StringUtils.getNameRequestFromString(name));
                    group.when(promise);
                    promise.done(new NameChangeSuccess(this, callback)).fail(new NameChangeFailure(this));
                } else {
                    inputPopupHelper.wrongInput(GameActivity.this);
                }
            }

            @Override
            public void cancel() {
                // Clearing the flag on cancel lets the next showNameDialog call open the dialog
                // again.
                nameChoosingInProgress = false;
            }

            // UI part of a successful change: reports the new name to the caller, closes the input
            // dialogs and queues the name-saved dropdown.
            public void onNameSaved(final OnNameChangedCallback callback, UserDTO user) {
                callback.onNameChanged(user.getName());
                inputPopupHelper.closeDialogs();
                showNameSavedDropdownNotification();
            }

            // The in-progress flag is cleared before the null check, so even a response without a
            // user unlocks the dialog. A non-null user is stored in the app before the UI is
            // updated on the main thread.
            public void onNameChangeSucceeded(OnNameChangedCallback callback, UserDTO user) {
                nameChoosingInProgress = false;
                if (user != null) {
                    app.setUser(user);
                    runOnUiThread(new NameSavedTask(this, callback, user));
                }
            }

            // Shows the server error in the input dialog with a retry action. The final true
            // argument is passed on every call.
            public void showNameInputError(String err) {
                inputPopupHelper.inputFailed(GameActivity.this, err, new InputFailedRetry(this), true);
            }

            // Clears the in-progress flag, then shows the error on the main thread, since this can
            // be reached from a promise callback.
            public void onNameChangeFailed(String err) {
                nameChoosingInProgress = false;
                runOnUiThread(new NameErrorTask(this, err));
            }

            // Resets the input dialog with the same title, button label and shared nameCallback,
            // so a retry goes through the same validation.
            public void retryNameInput() {
                inputPopupHelper.resetInput(GameActivity.this, getResources().getString(R.string.profile_change_name_popup_title), nameCallback,
                        getResources().getString(R.string.profile_change_name_popup_ok_button_label));
            }
        };
    }

    private void showNameSavedDropdownNotification() {
        // The dropdown is posted to the main looper 400 ms later, after the input dialogs have
        // closed.
        new Handler(Looper.getMainLooper()).postDelayed(new NameSavedNotificationTask(this), 400);
    }

    /**
     * Last network step of a classroom join. It refreshes the user through salesFlowManager, and
     * both outcomes are handed to helper objects together with the joined student and classroom.
     */
    final void refreshLocalUser(final Student student, final ClassRoomDTO classRoom) {
        org.jdeferred.DeferredManager group = new org.jdeferred.impl.DefaultDeferredManager();
        org.jdeferred.Promise promise = salesFlowManager.refreshUser();
        group.when(promise);
        promise.done(new RefreshUserSuccess(this, student, classRoom));
        promise.fail(new RefreshUserFailure(this, student, classRoom));
    }

    /**
     * Opens classroom onboarding. Whether the name chooser and login are needed is taken from the
     * current user's classroom info at launch time.
     */
    private void startClassRoomOnboarding(final Student student, final ClassRoomDTO classRoom, Boolean showClassroomImmediately) {
        ClassRoomOnboardingActivity_
                .intent(this)
                .classRoom(classRoom)
                .student(student)
                .showClassroomImmediately(showClassroomImmediately)
                .isNameChooserAndLoginNeeded(app.getCurrentUser().getClassroomInfo().isNeedToShowChangeNameScreen())
                .start();
    }

    /**
     * Called once the map is available for a level change. If the map marks the target island
     * available, the listener is told to start its loading animation and the island loads.
     * Otherwise the stars and pro status decide which popup is shown.
     */
    public void onMapLoaded(final int actualLevel, IslandFragment.IslandLoadingListener islandLoadingListener, MapDTO map) {
        hideFullScreenLoading(null, true);

        if (nextLevelIsAvailable(map, actualLevel)) {
            if (islandLoadingListener != null) {
                islandLoadingListener.onReadyToLoadIsland(actualLevel);
            }
            map.findMapIsland("island_" + actualLevel);
            jumpToNextIsland(actualLevel, islandLoadingListener);
        } else {
            showPopUp(actualLevel);
        }
    }

    private void jumpToNextIsland(int actualLevel, IslandFragment.IslandLoadingListener islandLoadingListener) {
        // loadingLevel is a base-class counter, raised by one for each island jump before the
        // island is requested.
        loadingLevel = loadingLevel + 1;
        showIsland(actualLevel, islandLoadingListener);
        levelListFragment.setUpLevelsAfterMonsterSuccess(actualLevel);
    }

    /**
     * Looks up the map entry keyed "island_" plus the level, for example "island_5" for level 5. A
     * level with no map entry counts as available, so only an entry explicitly marked unavailable
     * blocks the jump.
     */
    public boolean nextLevelIsAvailable(MapDTO map, int actualLevel) {
        MapIslandDTO mapIsland = map.findMapIsland("island_" + actualLevel);
        if (mapIsland != null) {
            return mapIsland.isAvailable();
        } else {
            return true;
        }
    }

    /**
     * Reloads the monster data for the level in the level list and closes any open popup.
     */
    public void onMonstersLoaded(int level, List monsters) {
        levelListFragment.fetchMonster(level);
        simplePopupHelper.closeDialogs();
    }

    /**
     * Result handler for refreshIslandAndFetchNotificationsConcurrent, whose fourth-argument order
     * makes index 2 the class list. New classes are cached and their unread counts requested, then
     * the island results are applied 400 ms later on the main looper. Nothing happens unless page
     * 0 is the island page.
     */
    public void onIslandAndClassesLoaded(int actualLevel, org.jdeferred.multiple.MultipleResults results) {
        if (adapter.getPage(0) instanceof IslandFragment) {
            if (results.get(2) != null && results.get(2).getResult() != null) {
                ClassRoomDataHolder.setClassRooms((List<ClassRoomDTO>) results.get(2).getResult());
                if (results.get(2).getResult() != null) {
                    getUnreadMessagesForClasses(ClassRoomDataHolder.getClassRooms());
                }
            }
            new Handler(Looper.getMainLooper()).postDelayed(new IslandResultsTask(this, results, actualLevel), 400);
        }
    }

    public void onIslandRefreshFailed(int actualLevel, org.jdeferred.multiple.OneReject object) {
        String errorMessage = getResources().getString(R.string.refresh_island_and_fetch_notifications_concurrent_failed);
        // A failed grouped refresh shows a generic localized error whose retry is handled by
        // IslandRefreshRetry for the same level.
        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new IslandRefreshRetry(this, actualLevel)));
    }

    public void closePopups() {
        simplePopupHelper.closeDialogs();
    }

    public void onClassroomJoinConfirmed(ClassRoomDTO classRoom, List classList) {
        startJoinFlow(classRoom);
    }

    public void onJoinSuccess(Student student, ClassRoomDTO classRoom, ProfileDTO profile) {
        doOnSuccessFullJoin(student, classRoom);
    }

    public void onJoinFailed(Student student, ClassRoomDTO classRoom, RetrofitError error) {
        // The dialog text is the cause's toString, or empty when there is no error or no cause.
        // The same pattern is used by the other Retrofit failure handlers here.
        String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new JoinRetry(this, student, classRoom)));
    }

    /**
     * Completes a join on the UI thread. Stored invitation and class codes are cleared so the join
     * is not started again. Onboarding opens only for users who have not seen the interest chooser
     * and are not Dkt members.
     */
    @UiThread
    void doOnSuccessFullJoin(final Student student, final ClassRoomDTO classRoom) {
        app.getSettings().setInvitationCode(null);
        app.getSettings().setClassRoomCode(null);
        simplePopupHelper.closeDialogs();

        if (!app.getSettings().isClassroomInterestChooserShown() && !sessionManager.isDktMember()) {
            startClassRoomOnboarding(student, classRoom, true);
        }

        // Posted on every successful join. This activity's own onClassRoomJoinOrLeaveEvent
        // subscriber reacts by reloading the island with the new class.
        ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(true, classRoom, false,
                !app.getSettings().isClassroomInterestChooserShown(), true, true));
    }

    /**
     * The loading listener is told about the error before the full-screen loading is hidden. Retry
     * is handled by IslandLoadRetry for the same level and listener.
     */
    public void onIslandLoadFailed(IslandFragment.IslandLoadingListener islandLoadingListener, final int actualLevel, RetrofitError error) {
        if (islandLoadingListener != null) {
            islandLoadingListener.onError();
        }
        hideFullScreenLoading(null, true);
        String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new IslandLoadRetry(this, actualLevel, islandLoadingListener)));
    }

    /**
     * Index 0 holds the island. Nothing is bound when it is null or the activity is not started.
     * After binding, the bottom bar is made clickable again.
     */
    public void onIslandBound(org.jdeferred.multiple.MultipleResults results, final int actualLevel) {
        if (results.get(0).getResult() != null && isStarted()) {
            island = (IslandDTO) results.get(0).getResult();
            ((IslandFragment) adapter.getPage(0)).bind(
                    actualLevel, island,
                    ClassRoomDataHolder.getClassRooms(),
                    notificationHelper.hasNotification()
            );
            if (bottomBar != null) {
                bottomBar.setBottomBarClickable(true);
            }
        }
    }

    public void onNewIslandRequested(int actualLevel) {
        // A new island is shown only once the view pager exists.
        if (viewPager != null) {
            showNewIslandWithAnimation(actualLevel);
        }
    }

    @UiThread
    public void exit() {
        // The flag makes onDestroy kill the process after finish has torn the activity down.
        isKillProcess = true;
        finish();
    }

    /**
     * Any positive open key counts as a deep-link start. Zero means none.
     */
    protected Boolean openedFromDeepLink() {
        return openKey > 0;
    }

    public boolean openedForClassroomJoin() {
        if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_JOIN) {
            return true;
        }
        return isClassroomOpen;
    }

    /**
     * Chooses the response when the target island is not available on the map. Pro users open the
     * current learned island directly. Others get the plain jump popup when their current stars
     * reach the requirement, or the pro offer otherwise. With a requirement of 30, a user with 32
     * stars sees the jump popup and one with 20 sees the pro offer.
     */
    private void showPopUp(final int actualLevel) {
        int starsForLevelJump = island.getStarsForChangeLevel();
        final int learnedIsland = app.getCurrentIsland();
        if (app.getCurrentUser().getState().getPayment().isProStatus()) {
            openIsland(learnedIsland);
        } else {
            if (island.getCurrentStars() >= starsForLevelJump) {
                showLevelJumpPopUp();
            } else {
                showJumpPopUpWithProOption(starsForLevelJump, actualLevel);
            }
        }
    }

    /**
     * Popup for a jump without enough stars. The level number is formatted into the message, and
     * the star placeholder in the text is replaced with the small star icon. The next button's
     * action belongs to NotEnoughStarsListener.
     */
    @UiThread
    public void showNotEnoughStarsForJumpPopUp(final int actualLevel, int starsForLevelJump) {
        if (simplePopupHelper == null) {
            simplePopupHelper = new SimplePopupHelper();
        }

        UXDialogManager successDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Title))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.level_jump_popup_title_bottom_padding)))
                .setMessage(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Message, String.valueOf(actualLevel)))
                .setMessageBottomPadding(Math.round(getResources().getDimension(R.dimen.level_jump_popup_message_bottom_padding)))
                .setNextButtonText(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Next_Button))
                .setCancelButtonText(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Stay))
                .setCancelButtonTopMargin(Math.round(getResources().getDimension(R.dimen.level_jump_popup_cancel_button_top_margin)))
                .setBottomMargin(Math.round(getResources().getDimension(R.dimen.level_jump_popup_bottom_padding)))
                .setImageSpanDelegate(new ImageSpanDelegate(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Flag_Key),
                        R.drawable.star_small, R.dimen.level_jump_popup_span_icon_size,
                        R.dimen.level_jump_popup_span_icon_bottom_padding))
                .setNextButtonListener(new NotEnoughStarsListener(this, starsForLevelJump))
                .showCloseButton()
                .build();

        simplePopupHelper.showUXDialog(this, successDialogManager, false);
    }

    @UiThread
    public void showLevelJumpPopUp() {
        if (simplePopupHelper == null) {
            simplePopupHelper = new SimplePopupHelper();
        }

        // Both values are read when the popup is built. The star requirement fills the message,
        // and the learned island goes to LevelJumpListener for the jump.
        int starsForLevelJump = island.getStarsForChangeLevel();
        final int learnedIsland = app.getCurrentIsland();

        UXDialogManager successDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Level_Jump_Dialog_Title))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.level_jump_popup_title_bottom_padding)))
                .setMessage(getResources().getString(R.string.Level_Jump_Dialog_Message, String.valueOf(starsForLevelJump)))
                .setMessageBottomPadding(Math.round(getResources().getDimension(R.dimen.level_jump_popup_message_bottom_padding)))
                .setNextButtonText(getResources().getString(R.string.Level_Jump_Dialog_Next_Button))
                .setImageSpanDelegate(new ImageSpanDelegate(getResources().getString(R.string.Level_Jump_Dialog_Flag_Key), R.drawable.star_small,
                        R.dimen.level_jump_popup_span_icon_size, R.dimen.level_jump_popup_span_icon_bottom_padding))
                .setNextButtonListener(new LevelJumpListener(this, learnedIsland))
                .showCloseButton()
                .build();

        simplePopupHelper.showUXDialog(this, successDialogManager, false);
    }

    /**
     * Pro-offer version of the jump popup. The purchase type is set to unlocking an island before
     * the call-to-action title is requested. The title arrives asynchronously into the lower
     * custom view, and a failure shows the returned message in its place.
     */
    @UiThread
    public void showJumpPopUpWithProOption(final int starsForLevelJump, final int actualLevel) {
        if (simplePopupHelper == null) {
            simplePopupHelper = new SimplePopupHelper();
        }
        // The pro level-up offer is tracked each time this popup is built, before the user acts on
        // it.
        AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.PRO_LEVEL_UP);
        final LevelJumpNoTestPopUpView levelJumpNoTestPopUpView = LevelJumpNoTestPopUpView_.build(this);
        getShop().getBaseSubscriptionComponent().setPurchaseType(SubscriptionTrackingHelper.PurchaseType.UNLOCK_ISLAND);
        getShop().getTitleForPopupCTA(new UxShopFragment.CtaTitleCallback() {
            @Override
            public void ctaTitleReady(BillingVM vm, String ctaTitle, boolean trialOnly) {
                if (levelJumpNoTestPopUpView != null) {
                    levelJumpNoTestPopUpView.setCtaTitle(vm, ctaTitle);
                }
            }

            @Override
            public void onFail(String message, boolean trialOnly) {
                if (levelJumpNoTestPopUpView != null) {
                    levelJumpNoTestPopUpView.setCtaTitle(null, message);
                }
            }
        });
        // Reuses the not-enough-stars title but uses the without-test message and button, with the
        // pro custom view placed below the message.
        UXDialogManager successDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Title))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(getResources().getString(R.string.Level_Jump_Without_Test_Dialog_Message, String.valueOf(starsForLevelJump)))
                .setNextButtonText(getResources().getString(R.string.Level_Jump_Without_Test_Dialog_Next_Button))
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setImageSpanDelegate(new ImageSpanDelegate(getResources().getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Flag_Key),
                        R.drawable.star_small, R.dimen.level_jump_popup_span_icon_size,
                        R.dimen.level_jump_popup_span_icon_bottom_padding))
                .setNextButtonListener(new JumpNoTestListener(this, actualLevel))
                .setLowerCustomView(levelJumpNoTestPopUpView)
                .showCloseButton()
                .build();

        simplePopupHelper.showUXDialog(this, successDialogManager, false);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while disabled or while the level chooser is animating.
        if (!backPressEnabled || levelChooserAnimInProgress) return;

        // Away from the island, back first hides the level chooser. Otherwise it returns to the
        // learning tab and closes any dropdown. On the island it asks whether to exit the app.
        if (!isIsland()) {
            if (levelChooserIsVisible) {
                hideLevelChooser(null);
            } else {
                bottomBar.learningClick();
                DropDownHelper_.getInstance_(GameActivity.this).closePopup();
            }
        } else {
            simplePopupHelper.showWordInfoDialog(
                    this,
                    null,
                    getResources().getString(R.string.App_ExitPopup_Description),
                    getResources().getString(R.string.App_ExitPopup_Cta_Ok),
                    getResources().getString(R.string.App_ExitPopup_Cta_Cancel),
                    0, new ExitPopupListener(this),
                    null,
                    true);
        }
    }

    public void onExitClick(View view) {
        // exit sets the kill flag and finishes, and System.exit then ends the virtual machine.
        exit();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set only by exit. The flag is cleared before the process is killed.
        if (isKillProcess) {
            isKillProcess = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Cancels a pending timeout so onIslandTimeout does not run for a destroyed activity.
        stopLookingForTimeOut();
        ServiceBus.unregister(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("ONRESTART", "run");
    }

    /**
     * The island is reloaded only after a real pause and only while page 0 is shown. A
     * LEVELUP_MONSTER result clears isPaused beforehand, because onActivityResult runs before
     * onResume, so the jump's own refresh is not duplicated.
     */
    @Override
    protected void onResume() {
        synchronized (this) {
            super.onResume();
            if (isPaused && viewPager.getCurrentItem() == 0) {
                refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
            }
            isPaused = false;
        }
    }

    public void onLevelSelectedWithClasses(int actualLevel, List classes) {
        openIsland(actualLevel);
    }

    @Subscribe
    public void onReloadIslandEvent(ReloadIslandEvent event) {
        refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
    }

    /** A class was joined or left on another screen: the map reloads its classes with the island. */
    @Subscribe
    public void onClassRoomJoinOrLeaveEvent(ClassRoomJoinOrLeaveEvent event) {
        // Fired by doOnSuccessFullJoin as well as by other screens.
        refreshIslandAndFetchNotificationsConcurrent(app.getCurrentIsland());
    }

    @Subscribe
    public void onLoggedInAndUpdateIslandEvent(LoggedInAndUpdateIslandEvent event) {
    }

    /** A push that came while the map is open shows in the notification bar. */
    @Subscribe
    public void onPushNotificationReceived(com.application.xeropan.core.event.PushNotificationReceived event) {
        showNotification(event.getNotification());
    }

    /**
     * After the user becomes pro, the level list reloads its islands because their locked state
     * may have changed.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (event.isUserPro()) {
            levelListFragment.fetchIslands(null);
        }
    }

    @Subscribe
    public void onOpenWithProOfferDialog(OpenWithProOfferDialogEvent event) {

    }

    @Subscribe
    public void onShowClassroomJoinDialogEvent(ShowClassroomJoinDialogEvent event) {
        // Deep-link and event joins show the confirmation popup before joining.
        handleClassroomJoin(true, event.getClassroomId());
    }

    @Subscribe
    public void onOpenClassroomConversationEvent(OpenClassroomConversationEvent event) {
        // The id is stored first because navigateToChat looks the classroom up by
        // classRoomIdToOpen.
        classRoomIdToOpen = event.getClassRoomId();
        navigateToChat();
    }

    @Subscribe
    public void onShowShopEvent(ShowShopEvent event) {
        // Open dialogs are closed before the shop is shown. A best-deal purchase command is
        // prepared only when the shop page exists.
        simplePopupHelper.closeDialogs();
        if (getShop() != null) {
            getShop().provideStartBestDealPurchaseCommand();
        }
        showShop();

    }

    @Subscribe
    public void onShowMoreAboutPROScreen(ShowMoreAboutPROScreenEvent event) {
        // Unlike the shop event, the shop page is shown only when it exists.
        simplePopupHelper.closeDialogs();
        if (getShop() != null) {
            getShop().prepareScreen();
            showShop();
        }
    }

    @Subscribe
    public void startLessonEvent(StartLessonEvent event) {

    }

    @Subscribe
    public void onOpenLevelChooserEvent(OpenLevelChooserEvent event) {
        if (event != null && event.isFromProfile()) {
            try {
                // A tracking failure is swallowed so the level chooser still opens.
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SWITCH_LEVEL);
            } catch (Exception e) {
            }
        }
        getBottomBar().levelChooserClick();
    }


    @Subscribe
    public void onSalesPopupOnScreenEvent(SalesPopupOnScreenEvent event) {
        // Resolves the deferred parked by a sale-type notification. This lets bind's completion
        // callback run once the sale popup is on screen.
        if (pendingNotificationDeferred != null) {
            pendingNotificationDeferred.resolve(true);
        }
    }

    @Override
    protected void onSaveInstanceState(
            Bundle outState) {
        // Written before super so the flag is saved with the rest of the state and seen by
        // onCreate on re-creation.
        outState.putBoolean(STATE_SAVED, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        isFirstStart = false;
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int requestedResultCode, Intent data) {
        super.onActivityResult(requestCode, requestedResultCode, data);
        // For these three request codes the result is not handled here. Only the first one after a
        // fresh create with a camera launch is stored, and it reaches the profile page after the
        // island binds.
        if (requestCode == 745 || requestCode == 69 || requestCode == 747) {
            if (needToRestoreCameraResult) {
                pendingCameraResultCode = requestedResultCode;
                needToRestoreCameraResult = false;
            }
            return;
        }

        // A level-up result of 200 jumps one level past selectedLevel, for example from 4 to 5. If
        // the level chooser is open, the jump waits for it to finish hiding.
        if (requestCode == LEVELUP_MONSTER && requestedResultCode == 200) {
            isPaused = false;
            if (levelChooserIsVisible) {
                hideLevelChooser(new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        performIslandJump(selectedLevel + 1);
                    }
                });
            } else {
                performIslandJump(selectedLevel + 1);
            }
        }
        if (requestCode == 12341) {
            // Sent through the default EventBus instance rather than ServiceBus, with both the
            // result code and the request code.
            EventBus.getDefault().post(new DailyLessonCloseEvent(requestedResultCode, requestCode));
        }
        // Every result not returned early above is also passed to the island's nested login
        // recommendation fragment, when present.
        if (getIslandFragment() != null) {
            IslandFragment islandFragment = getIslandFragment();
            // Forward the result to the nested login recommendation fragment
            if (islandFragment.getLoginRecommendationFragment() != null) {
                islandFragment.getLoginRecommendationFragment().onActivityResult(requestCode, requestedResultCode, data);
            }
        }
        if (requestCode == SettingsActivity.CLASSROOM_JOIN_RESULT_CODE && requestedResultCode == Activity.RESULT_OK) {
            // A successful join from settings opens onboarding under the same condition as
            // doOnSuccessFullJoin, using the stored student and the classroom kept for joining.
            if (!app.getSettings().isClassroomInterestChooserShown() && !sessionManager.isDktMember()) {
                startClassRoomOnboarding(app.getStudent(), ClassRoomDataHolder.getClassroomToJoin(), false);
            }
        }
    }

    /**
     * Empty so the base setup does not run early. bind calls super.setupBase once island data has
     * arrived.
     */
    @Override
    public void setupBase() {
    }

    /**
     * Wraps the name update call in a deferred. Success resolves with the profile's user, which
     * may be null. Failure rejects with the localized error text, and only while the deferred is
     * still pending.
     */
    protected org.jdeferred.Promise<UserDTO, String, Object> changeUserName(final NameRequest nameRequest) {
        final org.jdeferred.Deferred deferred = new org.jdeferred.impl.DeferredObject<>();

        webServerService.updateUserName(nameRequest, new Callback<ProfileDTO>() {
            @Override
            public void success(final ProfileDTO dto, final Response response) {
                deferred.resolve(dto.getUser());
            }

            @Override
            public void failure(final RetrofitError err) {
                String errMessage = getResources().getString(R.string.name_chooser_popup_error_message);
                if (deferred.isPending() && !deferred.isRejected()) {
                    deferred.reject(errMessage);
                }
            }

        });
        deferred.promise();
        return deferred;
    }

    public void showLogin() {

    }

    /**
     * Asks the server to open a level in the background. Only a true answer triggers the level-up,
     * which targets the current island plus one, not actualLevel: with current island 3 it goes to
     * 4. A failure shows an error whose retry repeats the request for the same level unless the
     * activity is finishing.
     */
    @Background
    protected void openIsland(final int actualLevel) {
        OpenIslandDTO openIslandDTO = new OpenIslandDTO(actualLevel);
        webServerService.openIsland(openIslandDTO, new Callback<Boolean>() {
            @Override
            public void success(Boolean openIslandResponse, Response response) {
                if (openIslandResponse != null && openIslandResponse.equals(true)) {
                    simplePopupHelper.closeDialogs();
                    performIslandLevelUpWithoutMonster(app.getCurrentIsland() + 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                simplePopupHelper.closeDialogs();
                String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            openIsland(actualLevel);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Runs four loads together, and their order fixes the result indexes: 0 island, 1 notification
     * step, 2 classes, 3 assignments. The class and assignment promises never reject, so the group
     * fails only through the island or notification promises.
     */
    public void refreshIslandAndFetchNotificationsConcurrent(final int actualLevel) {

        org.jdeferred.DeferredManager group = new org.jdeferred.impl.DefaultDeferredManager();
        org.jdeferred.Promise promise = group.when(loadIsland(actualLevel), showNotificationWithPromise(), getClasses(app.getCurrentUser().isClassroomOrNexusMember()), getAssignments());

        promise.done(new IslandRefreshSuccess(this, actualLevel));
        promise.fail(new IslandRefreshFailure(this, actualLevel));

    }

    @UiThread
    protected void performIslandLevelUpWithoutMonster(int actualLevel) {
        // The level-up task starts after COMIC_BOOK_SHOW_DELAY, 300 ms.
        RunTask.statTask(COMIC_BOOK_SHOW_DELAY, new LevelUpTask(this, actualLevel));
    }

    @UiThread
    protected void performIslandJump(int actualLevel) {
        // The level list is updated for the monster success before the island animation starts.
        refreshLevelListWhenMonsterSuccess(actualLevel);
        showNewIslandWithAnimation(actualLevel);
    }

    /**
     * Fetches the profile behind a friend invitation code. A null or invalid profile, or one
     * without an inviter name, is ignored silently. Otherwise a follow notification with the
     * inviter's name and id is shown 400 ms later on the main looper.
     */
    @Background
    void getProfileForFriendInvitation(final String code) {
        webServerService.getProfileForFriendInvitation(ProfileScopes.getForSimpleUser(), code, new Callback<ProfileDTO>() {
            public void showFriendNotification(NotificationDTO notificationDTO) {
                notificationHelper.showInfoBar(GameActivity.this, notificationDTO);
            }

            @Override
            public void success(final ProfileDTO dto, final Response response) {
                if (dto == null || !dto.isValid() || dto.getInviterUserName() == null)
                    return;
                NotificationDTO notificationDTO = new NotificationDTO(
                        NotificationType.SOMEBODY_FOLLOW_YOU,
                        "ic_notification_pipe_blue_bg",
                        getResources().getString(R.string.new_friend_dropdown_notification_title),
                        org.apache.commons.text.StringEscapeUtils.unescapeJava(getResources().getString(R.string.new_friend_dropdown_notification_description, dto.getInviterUserName())));
                notificationDTO.setRelatedUserId(dto.getInviterUserId());
                new Handler(Looper.getMainLooper()).postDelayed(new FriendNotificationTask(this, notificationDTO), 400);
            }

            @Override
            public void failure(final RetrofitError err) {
                String errorMessage = (err == null || err.getCause() == null) ? "" : err.getCause().toString();
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            getProfileForFriendInvitation(code);
                        }
                    }
                }));
            }
        });
    }

    @Override
    public void showNotification(NotificationDTO notificationDTO, View.OnClickListener onCloseClickListener, View.OnClickListener onViewClickListener) {
        // Shows a notification once, with the given close and view click handlers.
        notificationHelper.showMessageOnce(this, notificationDTO, onCloseClickListener, onViewClickListener);
    }

    public void showNotification() {
        showNotificationWithDeferred(null);
    }

    /**
     * Returns the deferred itself as the promise. The notification step resolves it, so it never
     * rejects.
     */
    public org.jdeferred.Promise showNotificationWithPromise() {
        final org.jdeferred.Deferred deffered = new org.jdeferred.impl.DeferredObject<>();
        showNotificationWithDeferred(deffered);
        deffered.promise();
        return deffered;
    }

    /**
     * Runs the start-up message steps in order, and at most one intro popup per call. Every path
     * resolves the deferred, except a fetched sale-type notification, which parks it in
     * pendingNotificationDeferred.
     */
    public void showNotificationWithDeferred(final org.jdeferred.Deferred notificationDeferred) {
        if (app.getCurrentUser() != null) {
            // The welcome intro also marks the pronunciation intro as seen and the lesson intro as
            // not needed, both in settings and through setOption, so the pronunciation popup does
            // not follow it.
            if (!app.getSettings().is4_0IntroCompleted()) {
                IntroFragment_.builder().expirationDay(0)
                        .remainingCoins(app.getCurrentUser().getVirtualCash())
                        .introPopupType(IntroFragment.IntroPopupType.WELCOME)
                        .build()
                        .show(getSupportFragmentManager(), "intro");
                app.getSettings().set4_0IntroCompleted(true);
                app.getSettings().set4_0_PronunciationShown(true);
                app.getSettings().setNeedLessonIntro(false);
                setOption("intro_4_0_shown", 1);
                setOption("intro_4_0_pronunciation_shown", 1);
                setOption("need_lesson_intro", 0);
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
                return;
            }
            // Shown on a later call when only the welcome intro has been seen. It also clears the
            // lesson intro need.
            if (!app.getSettings().is4_0_PronunciationShown()) {
                IntroFragment_.builder().expirationDay(0)
                        .remainingCoins(app.getCurrentUser().getVirtualCash())
                        .introPopupType(IntroFragment.IntroPopupType.PRONUNCIATION)
                        .build()
                        .show(getSupportFragmentManager(), "intro");
                app.getSettings().set4_0_PronunciationShown(true);
                app.getSettings().setNeedLessonIntro(false);
                setOption("intro_4_0_pronunciation_shown", 1);
                setOption("need_lesson_intro", 0);
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
                return;
            }

            // A level left to choose (a new learned language without progress, or a user without
            // a level) opens the map's level chooser, once.
            if (app.getSettings().isNeedShowLevelChooserForPendingLearnedLanguageChange()) {
                app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(false);
                showMapFragment();
            }
            // A pending learned-language change shows its info bar. That method clears the pending
            // state.
            if (app.getSettings().hasPendingLanguageChange()) {
                showLearnedLanguageChangedNotification();
            }

            // Notifications already queued are shown without a server request. Otherwise one is
            // fetched, and an invalid or failed fetch still resolves the deferred.
            if (notificationHelper.hasNotification()) {
                notificationHelper.showMessage(GameActivity.this, false);
                if (notificationDeferred != null) {
                    notificationDeferred.resolve(true);
                }
            } else {
                webServerService.getNotification(new Callback<NotificationDTO>() {
                    @Override
                    public void success(final NotificationDTO notification, final Response response) {
                        if (notification != null && notification.isValid()) {
                            notificationHelper.addNotification(notification);
                            notificationHelper.showMessage(GameActivity.this, false);
                            // Full-screen sale and island extra offer notifications keep the
                            // deferred pending until onSalesPopupOnScreenEvent resolves it.
                            if (notification.getType() != null && notification.getType() == NotificationType.SHOW_FULLSCREEN_SALE || notification.getType() == NotificationType.ISLAND_EXTRA_OFFER) {
                                pendingNotificationDeferred = notificationDeferred;
                            } else if (notificationDeferred != null) {
                                notificationDeferred.resolve(true);
                            }
                        } else {
                            if (notificationDeferred != null) {
                                notificationDeferred.resolve(true);
                            }
                        }
                    }

                    @Override
                    public void failure(final RetrofitError error) {
                        if (notificationDeferred != null) {
                            notificationDeferred.resolve(true);
                        }
                    }
                });
            }
        } else {
            if (notificationDeferred != null) {
                notificationDeferred.resolve(true);
            }
        }
    }

    /**
     * Result handler for showIsland's three-promise group: index 0 island, index 1 classes. A
     * non-null island is bound and any pending classroom chat is opened once. A null island shows
     * an error with a retry.
     */
    public void onIslandResultReceived(int actualLevel, org.jdeferred.multiple.MultipleResults results) {
        if (results.get(0).getResult() != null) {
            if (results.get(1).getResult() != null) {
                ClassRoomDataHolder.setClassRooms((List<ClassRoomDTO>) results.get(1).getResult());
                if (results.get(1).getResult() != null) {
                    getUnreadMessagesForClasses((List<ClassRoomDTO>) results.get(1).getResult());
                }
            }
            bind(actualLevel, (IslandDTO) results.get(0).getResult());
            if (classRoomIdToOpen != null) {
                navigateToChat();
                classRoomIdToOpen = null;
            }
        } else {
            String errorMessage = getResources().getString(R.string.island_result_is_null);
            handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new IslandResultRetry(this, actualLevel)));
        }
    }

    private void callProfileWithInviterCodeToMakeFriends() {
        if (app.getSettings().getInvitationCode() != null) {
            getProfileForFriendInvitation(app.getSettings().getInvitationCode());
        }
    }

    private void navigateToChat() {
        // classroomOpened is a shared flag, so the chat opens only once even if several events
        // request it. The classroom pager starts on page 2.
        if (!classroomOpened) {
            classroomOpened = true;
            ClassRoomPagerActivity_.intent(this).classRoom(ClassRoomDataHolder.getClassRoomById(classRoomIdToOpen)).startingPage(2).openedFromIsland(true).start();
        }
    }

    @UiThread
    void updateIslandItem(final ClassRoomDTO classRoom, final int position, int unseenMessages) {
        // The unread count is stored for the classroom even when the island page is not showing.
        // The island item is updated only when both the page and the cached classroom exist.
        ClassRoomDataHolder.setUnreadMessagesCountForClassroom(classRoom.getId(), unseenMessages);
        if (adapter.getPage(0) instanceof IslandFragment && ClassRoomDataHolder.getClassRoomById(classRoom.getId()) != null) {
            ((IslandFragment) adapter.getPage(0)).updateIslandItemByConversationId(ClassRoomDataHolder.getClassRoomById(classRoom.getId()), position);
        }
    }

    @Override
    public void showIsland() {
        Log.d("showIsland a main", "LEVEL--> " + app.getCurrentIsland());
        showIsland(app.getCurrentIsland());
    }

    /**
     * If the level chooser is open, the island loads only after it has hidden.
     */
    public void showIsland(int actualLevel) {
        if (levelChooserIsVisible) {
            hideLevelChooser(new LevelChooserHiddenJump(this, actualLevel));
        } else {
            showIsland(actualLevel, null);
        }
    }

    /**
     * Marks the learning tab and loads island, classes and assignments together. Their order makes
     * index 0 the island and index 1 the classes for IslandGroupSuccess. A rejection notifies the
     * listener, and both cancel and retry load the same level again.
     */
    public void showIsland(final int actualLevel, final IslandFragment.IslandLoadingListener islandLoadingListener) {
        Log.d("ISLAND_LOAD", "showIsland");
        Log.d("showIsland", "LEVEL--> " + actualLevel);
        getBottomBar().setSelectedItem(BottomBarView.MenuItem.LEARNING);

        org.jdeferred.DeferredManager group = new org.jdeferred.impl.DefaultDeferredManager();
        org.jdeferred.Promise promise = group.when(loadIsland(actualLevel), getClasses(app.getCurrentUser().isClassroomOrNexusMember()), getAssignments());

        promise.done(new IslandGroupSuccess(this, actualLevel));
        promise.fail(new org.jdeferred.FailCallback() {
            @Override
            public void onFail(final Object obj) {
                if (islandLoadingListener != null) {
                    islandLoadingListener.onError();
                }
                String errorMessage = getResources().getString(R.string.island_result_rejected);
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onCancel() {
                        if (!isFinishing()) {
                            showIsland(actualLevel);
                        }
                    }

                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            showIsland(actualLevel);
                        }
                    }
                }));
            }
        });

        // The other pages are hidden at once, without waiting for the load to finish.
        hideFragments();
    }

    /**
     * Switches the visible island to a new level with its loading animation. From page 2 it first
     * returns to the island tab. Nothing loads when the level equals the island already shown.
     */
    public void showNewIslandWithAnimation(final int actualLevel) {
        if (getIslandFragment() != null) {
            final IslandFragment islandFragment = (IslandFragment) adapter.getPage(0);

            if (adapter.getPage(selectedPagePosition) != null && adapter.getPage(0) instanceof IslandFragment) {
                ((IslandFragment) adapter.getPage(0)).setHasToEnableContinueWithLastLearnedLessonLogic(true);
            }
            hideFullScreenLoading(null, false);
            if (viewPager.getCurrentItem() == 2) {
                showIslandFragment();
                bottomBar.resetFromProfileToLearning();
            }
            if (actualLevel != islandFragment.getCurrentIslandId()) {
                showNewIslandById(actualLevel, new IslandFragment.IslandLoadingListener() {

                    @Override
                    public void onReadyToLoadIsland(int islandId) {
                        if (islandFragment != null) {
                            islandFragment.startNextLevelLoadingAnim(islandId);
                        }
                    }

                    @Override
                    public void onError() {
                        if (islandFragment != null) {
                            islandFragment.handleIslandLoadingError();
                        }
                    }
                });
            }
        }
    }

    public void showNewIslandById(final int actualLevel, final IslandFragment.IslandLoadingListener listener) {
        // When the learned language has no island after this level, the level chooser opens
        // instead. Full-screen loading appears only while the map is not yet initialized.
        if (LanguageChooserUtils.hasNextIsland(app.getLearnedLanguageCode(), actualLevel)) {
            final LevelListFragment listFragment = levelListFragment;
            if (!listFragment.mapInitialized()) {
                showFullScreenLoading(COMIC_BOOK_SHOW_DELAY, 0.5f);
            }
            org.jdeferred.DeferredManager group = new org.jdeferred.impl.DefaultDeferredManager();
            org.jdeferred.Promise promise = listFragment.getMap();
            group.when(promise);
            promise.done(new NewIslandMapSuccess(this, actualLevel, listener));
            promise.fail(new NewIslandMapFailure(this, listener, actualLevel));
        } else {
            getBottomBar().levelChooserClick();
        }
    }

    /**
     * True when the clicked island is the next one after the current island and the current stars
     * meet the jump requirement. With current island 3, clicking 4 with enough stars gives true. A
     * click on 0 compares against max(0, -1) = 0.
     */
    public boolean shouldShowPopupOnLevelList(final int clickedId) {
        final int currentLevel = app.getCurrentIsland();
        final int starsForLevelJump = island.getStarsForChangeLevel();

        return currentLevel == Math.max(0, clickedId - 1) && island.getCurrentStars() >= starsForLevelJump;
    }

    public Boolean isDialogWillAppearOnIsland() {
        return classroomJoinPopupWillShow;
    }

    /**
     * When the level chooser is open on a non-island page, loading is shown and the island opens
     * only after the chooser hides. Otherwise the level is opened on the server directly.
     */
    public void onLevelChosen(int levelId, List classes) {
        if (!isIsland() && levelChooserIsVisible) {
            showFullScreenLoading(COMIC_BOOK_SHOW_DELAY, 0.5f);
            hideLevelChooser(new LevelChooserHiddenCallback(this, levelId));
        } else {
            openIsland(levelId);
        }
    }

    void handleClassroomJoin(boolean popUpVisible) {
        handleClassroomJoin(popUpVisible, null);
    }

    /**
     * A passed code overrides the stored classroom code, and a null result does nothing. Codes
     * matching the case-insensitive regex switch the classroom service into its alternate mode
     * before the lookup. A class that is missing or cannot be joined raises the not-found event,
     * which showCantJoinClassExplanation handles here.
     */
    @Background
    void handleClassroomJoin(final boolean popUpVisible, final String code) {
        String token = app.getSettings().getClassRoomCode();
        if (code != null) {
            token = code;
        }
        if (token != null) {
            Pattern pattern = Pattern.compile(getResources().getString(R.string.nexus_code_regex), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(token);
            if (matcher.matches()) {
                classRoomWebServerService.setRestService(true);
            }
            classRoomWebServerService.getClassByCode(token, new Callback<ClassRoomDTO>() {
                public void retryClassroomJoin(boolean showPopup, String classCode) {
                    handleClassroomJoin(showPopup, classCode);
                }

                @Override
                public void success(final ClassRoomDTO classroom, final Response response) {
                    if (classroom != null && classroom.canJoinToClass(sessionManager.isDktMember())) {
                        if (popUpVisible) {
                            showClassroomJoinPopup(classroom);
                        } else {
                            startJoinFlow(classroom);
                        }
                    } else {
                        ServiceBus.triggerEvent(new ShowClassNotFoundExplanationPopupEvent());
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    simplePopupHelper.closeDialogs();
                    ClassRoomErrorHandler.handleError(error, GameActivity.this, new ClassroomJoinRetry(this, popUpVisible, code));
                }

            });
        }
    }

    /**
     * The message lists the class name, the teacher's full name twice and the teacher's email, or
     * an empty string when there is none. Cancel is handled by ClassroomCancelCallback but not
     * invoked on a plain dismiss.
     */
    @UiThread
    void showClassroomJoinPopup(final ClassRoomDTO classroom) {
        Log.d("CLASSROOM", "show join popup");
        UXDialogManager successDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.deeplink_classroom_invite_popup_join_to_classroom))
                .setMessage(getResources().getString(R.string.deeplink_classroom_invite_popup_message,
                        classroom.getName(),
                        classroom.getTeacher().getFullName(),
                        classroom.getTeacher().getFullName(),
                        classroom.getTeacher().getEmail() != null ? classroom.getTeacher().getEmail() : ""))
                .setNextButtonText(getResources().getString(R.string.classroom_join_popup_button_label))
                .setCancelButtonText(getResources().getString(R.string.deeplink_classroom_invite_popup_negative_button_label))
                .setNextButtonListener(new ClassroomJoinConfirmListener(this, classroom))
                .setCancelCallback(new ClassroomCancelCallback(this))
                .preventCancelCallbackInvokeOnDismiss()
                .build();

        simplePopupHelper.showUXDialog(this, successDialogManager, true);
        classroomJoinPopupWillShow = false;
    }

    /**
     * Never rejects. Non-members resolve with null and have the classroom cache cleared. Members
     * resolve with the fetched list, which is cached and broadcast when non-null, or with null
     * when the request fails.
     */
    public org.jdeferred.Promise getClasses(boolean isMember) {
        final org.jdeferred.Deferred deferred = new org.jdeferred.impl.DeferredObject<>();
        if (!isMember) {
            deferred.resolve((Object) null);
            ClassRoomDataHolder.clear();
        } else {
            classRoomWebServerService.getClassRooms(app.getCurrentUser().getId(), new Callback<List<ClassRoomDTO>>() {

                @Override
                public void success(final List<ClassRoomDTO> classes, Response response) {
                    if (classes != null) {
                        ClassRoomDataHolder.setClassRooms(classes);
                        ServiceBus.triggerEvent(new RefreshMyClassesEvent(classes));
                    }
                    deferred.resolve(classes);
                }

                @Override
                public void failure(final RetrofitError error) {
                    deferred.resolve((Object) null);
                }
            });
        }
        deferred.promise();
        return deferred;
    }

    public void onClassesLoaded(List classes) {
        if (simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }
    }

    public void showNameDialog(final OnNameChangedCallback callback) {
        // The flag blocks a second dialog while one is open. Helper and callback are created on
        // the first call only, and the field holds the user's current name.
        if (!nameChoosingInProgress) {
            nameChoosingInProgress = true;
            if (!nameChooserInitiated) {
                inputPopupHelper = new InputPopupHelper();
                initNameCallback(callback);
                nameChooserInitiated = true;
            }
            inputPopupHelper.showWordInfoDialog(this,
                    getResources().getString(R.string.profile_change_name_popup_title),
                    app.getCurrentUser().getName(),
                    getResources().getString(R.string.profile_change_name_popup_ok_button_label),
                    getResources().getString(R.string.profile_change_name_popup_cancel_button_label),
                    nameCallback);
        }
    }

    /**
     * Requests one classroom's unseen message count in the background, skipping classrooms without
     * a chat room. A failure shows a dialog only when the server sent a response, and its retry
     * repeats this class and position.
     */
    @Background
    void getUnreadMessageByClassId(final ClassRoomDTO classRoom, final int position) {
        if (classRoom != null && classRoom.getChatRoomId() != null && app.getCurrentUser() != null) {
            classRoomChatService.setRestService(app.getCurrentUser().isNexusMember());

            classRoomChatService.getUnseenMessagesByChatRoomId(classRoom.getChatRoomId(), app.getAccessToken(), new Callback<UnseenMessagesWrapper>() {
                @Override
                public void success(final UnseenMessagesWrapper wrapper, final Response response) {
                    updateIslandItem(classRoom, position, wrapper.getTotal());
                    ServiceBus.triggerEvent(new RefreshUnreadMessagesEvent(classRoom.getId(), position));
                }

                @Override
                public void failure(final RetrofitError error) {
                    if (error != null && error.getResponse() != null) {
                        String errorMessage = error.getResponse().getReason();
                        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                getUnreadMessageByClassId(classRoom, position);
                            }
                        }));
                    }
                }
            });
        }
    }

    /**
     * Sends one request per classroom, passing its list index as the position the island page uses
     * for its item.
     */
    void getUnreadMessagesForClasses(List<ClassRoomDTO> classes) {
        for (int position = 0; position < classes.size(); position++) {
            ClassRoomDTO classRoom = classes.get(position);
            getUnreadMessageByClassId(classRoom, position);
        }
    }

    /**
     * Never rejects, so a failure does not fail the grouped island load. On success the open
     * assignments are cached and the promise resolves with the cached class list. On failure a
     * classroom error dialog is shown and the promise resolves with null.
     */
    public org.jdeferred.Promise getAssignments() {
        final org.jdeferred.Deferred deferred = new org.jdeferred.impl.DeferredObject<>();
        if (!app.getCurrentUser().isClassroomOrNexusMember()) {
            deferred.resolve((Object) null);
            ClassRoomDataHolder.clear();
        } else {
            classRoomWebServerService.getOpenAssignments(app.getCurrentUser().getId(), new Callback<AssignmentResponse>() {

                @Override
                public void success(final AssignmentResponse response, Response response2) {
                    if (response != null) {
                        ClassRoomDataHolder.setAssignmentList(response.getAssignments());
                        deferred.resolve(ClassRoomDataHolder.getClassRooms());
                    } else {
                        deferred.resolve((Object) null);
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    ClassRoomErrorHandler.handleError(error, GameActivity.this, new ClassroomRetryCallback() {
                        @Override
                        public void onRetryRequest() {
                            getAssignments();
                        }
                    });
                    deferred.resolve((Object) null);
                }
            });
        }
        deferred.promise();
        return deferred;
    }

    public void onLevelJump(int level) {
        performIslandJump(level);
    }

    public void onOpenIslandRequested(int actualLevel) {
        if (viewPager != null) {
            openIsland(actualLevel);
        }
    }

    /**
     * Shows the language-changed info bar after clearing other notifications. The pending language
     * change and the level chooser request are then cleared so it appears once.
     */
    private void showLearnedLanguageChangedNotification() {
        if (!isFinishing() && notificationHelper != null) {
            notificationHelper.clear();
            notificationHelper.showInfoBar(notificationHelper.build(this, NotificationType.LEARNED_LANGUAGE_CHANGED));
            app.getSettings().clearPendingLearnedLanguageChangeLanguageId();
            app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(false);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Null until the pager and adapter exist and page 0 is the island page.
     */
    public IslandFragment getIslandFragment() {
        if (viewPager != null && adapter != null && adapter.getPage(0) instanceof IslandFragment
                ) {
            {
                return (IslandFragment) adapter.getPage(0);
            }
        } else {
            return null;
        }
    }

    public boolean isIslandVisible() {
        if (adapter != null && viewPager != null && adapter.getPage(viewPager.getCurrentItem()) instanceof IslandFragment) {
            return true;
        }
        return false;
    }

    /**
     * False between onPause and the next onResume.
     */
    public boolean isVisibleForUser() {
        return !isPaused;
    }

    public int getOpenKey() {
        return openKey;
    }

    public void setOpenKey(int openKey) {
        this.openKey = openKey;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public FrameLayout getBottomNavBarMask() {
        return bottomNavBarMask;
    }

    @Override
    public int getBottomBarHeight() {
        return bottomBar != null ? bottomBar.getHeight() : 0;
    }

    /**
     * Sizes the mask to the bottom bar height minus a fixed dimension. It is made visible but
     * fully transparent, ready to be faded in.
     */
    public void prepareBottomNavBarMask() {
        if (bottomNavBarMask != null) {
            bottomNavBarMask.getLayoutParams().height = bottomBar.getHeight() - Math.round(getResources().getDimension(R.dimen._7sdp));
            bottomNavBarMask.setAlpha(0.0f);
            bottomNavBarMask.setVisibility(View.VISIBLE);
        }
    }

    public void showNameSaved() {
        notificationHelper.showInfoBar(
                this,
                new NotificationDTO(
                        NotificationType.DEFAULT_DROPDOWN,
                        "ic_notification_pipe_blue_bg",
                        getResources().getString(R.string.dropdown_notification_name_saved_title),
                        getResources().getString(R.string.dropdown_notification_name_saved_description))
        );
    }

    @Override
    public void setBackPressEnabled(boolean backPressEnabled) {
        // Back handling and bottom-bar clicks are switched on or off together.
        getBottomBar().setBottomBarClickable(backPressEnabled);
        super.setBackPressEnabled(backPressEnabled);
    }

    public void setClassRoomIdToOpen(String classRoomIdToOpen) {
        this.classRoomIdToOpen = classRoomIdToOpen;
    }

    @Subscribe
    public void showCantJoinClassExplanation(ShowClassNotFoundExplanationPopupEvent event) {
        // Shown only while started. Dkt members and other users get different title and message
        // texts.
        if (event != null && started) {
            String title = "";
            String message = "";
            if (sessionManager.isDktMember()) {
                title = getResources().getString(R.string.classroom_join_popup_error_explanation_title_for_dkt_user);
                message = getResources().getString(R.string.classroom_join_popup_error_explanation_message_for_dkt_user);
            } else {
                title = getResources().getString(R.string.classroom_join_popup_error_explanation_title_for_b2c_user);
                message = getResources().getString(R.string.classroom_join_popup_error_explanation_message_for_b2c_user);
            }
            UXDialogManager successDialogManager = new UXDialogManager.Builder()
                    .setTitle(title)
                    .setMessage(message)
                    .setNextButtonText(getResources().getString(R.string.ok))
                    .setNextButtonListener(new NotFoundButtonListener(this))
                    .build();

            simplePopupHelper.showUXDialog(this, successDialogManager, true);
        }
    }

    /**
     * Dkt members joining a faculty class, and users registered with a provider, join at once.
     * Other users have the class stored for joining, then either join, if they have seen the
     * interest chooser, or go through onboarding first with no student.
     */
    public void startJoinFlow(ClassRoomDTO classRoom) {
        if (classRoom.isFaculty() && sessionManager.isDktMember()) {
            startJoinRequest(classRoom);
        } else if (app.getCurrentUser() != null && app.getCurrentUser().isRegisteredWithProvider()) {
            startJoinRequest(classRoom);
        } else {
            ClassRoomDataHolder.setClassroomToJoin(classRoom);
            if (app.getSettings().isClassroomInterestChooserShown()) {
                startJoinRequest(classRoom);
            } else {
                simplePopupHelper.closeDialogs();
                startClassRoomOnboarding(null, ClassRoomDataHolder.getClassroomToJoin(), true);
            }
        }
    }

    @Background
    void startJoinRequest(final ClassRoomDTO classRoom) {
        // Builds the joining student from the current user and settings, encoding pro status as 1
        // or 0 and the join time as a date string.
        final Student student = new Student(app.getSettings().getInvitationToken(), app.getCurrentUser().getName(), app.getAccessToken(),
                app.getCurrentUser().getProfileImageUrl(), app.getCurrentUser().getEmail(), app.getCurrentUser().getState().getPayment().isProStatus() ? 1 : 0,
                app.getCurrentUser().getId(), app.getCurrentUser().getLevel().getPoints(), Calendar.getInstance().getTime().toString(), new ArrayList(), app.getCurrentUser().getProvider().getValue());
        if (app.getCurrentUser() != null && app.getCurrentUser().isDktMember() && app.getCurrentUser().getDktInfo() != null) {
            student.setDktInfo(app.getCurrentUser().getDktInfo());
        }
        // Both outcomes clear the invitation token. Success continues to the profile fetch, and
        // failure shows a classroom error naming the teacher with a retry for the same classroom.
        classRoomWebServerService.joinToClassWithInvitationToken(classRoom.getCode(), student, new Callback<Student>() {
            public void retryJoinRequest(ClassRoomDTO classRoomToJoin) {
                startJoinRequest(classRoomToJoin);
            }

            @Override
            public void success(final Student classStudent, final Response response) {
                app.getSettings().setInvitationToken(null);
                getProfile(classStudent, classRoom);
            }

            @Override
            public void failure(final RetrofitError error) {
                simplePopupHelper.closeDialogs();
                app.getSettings().setInvitationToken(null);
                String errString = classRoom.getTeacher().getFullName();
                ClassRoomErrorHandler.handleError(error, errString, GameActivity.this, new JoinRequestRetry(this, classRoom));
            }
        });
    }

    /**
     * A valid profile stores the student and refreshes the local user. An invalid one ends the
     * join chain without a message.
     */
    @Background
    public void getProfile(final Student student, final ClassRoomDTO classRoom) {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(final ProfileDTO profile, final Response response) {
                if (profile != null && profile.isValid()) {
                    app.setStudent(student);
                    refreshLocalUser(student, classRoom);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            getProfile(student, classRoom);
                        }
                    }
                }));
            }
        });

    }

    public IslandDTO getIsland() {
        return island;
    }

    public void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    public LessonType getLessonType() {
        return lessonType;
    }

    /**
     * The click trap is shown and made clickable to block touches when disabled, and hidden when
     * enabled.
     */
    public void setScreenAndBottomBarEnabled(boolean enabled) {
        if (clickTrap != null) {
            clickTrap.setFocusable(!enabled);
            clickTrap.setClickable(!enabled);
            clickTrap.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Performs the single action chosen by openKey. Most branches reset openKey to zero so a later
     * call does not repeat the action. The lesson branch requires a non-zero lessonId. The
     * practice branch uses the id of the bound island.
     */
    @Override
    public void handleDeeplink() {
        Log.d("DEEPLINK", "Open key: " + getOpenKey());
        if (getOpenKey() == SplashActivity.OPEN_SHOP_KEY) {
            setOpenKey(0);
            getBottomBar().shopClick();
        } else if (getOpenKey() == SplashActivity.OPEN_INVITE_KEY) {
            ContactsActivity_.intent(this).start();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_LESSON_KEY && getLessonId() != 0) {
            startLesson(getLessonId(), getLessonType());
            setOpenKey(0);
            setLessonId(0);
        } else if (getOpenKey() == SplashActivity.OPEN_PROFILE_KEY) {
            getBottomBar().profileClick();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_EXPRESSION_LEARNER_KEY) {
            ExpressionLearnerActivity_.intent(this).start();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_FREE_SHOP_ITEMS_KEY) {
            getBottomBar().shopClick();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_START_PRACTICE_KEY) {
            ContentActivity_.intent(this).title(getString(R.string.gameHudItem_PRACTICE)).lessonType(LessonType.EXERCISE).id(island.getId()).start();
            setOpenKey(0);
            setLessonId(0);
        } else if (getOpenKey() == SplashActivity.FRIEND_INVITE_KEY) {
            callProfileWithInviterCodeToMakeFriends();
        } else if (getOpenKey() == SplashActivity.OPEN_PROFILE_NOTIFICATIONS) {
            getBottomBar().profileClick();
            showNotificationsScreen();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_CATALOGUE) {
            getBottomBar().libraryClick();
            LessonCatalogueActivity_.intent(this).start();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_INVALID_CARD || getOpenKey() == SplashActivity.OPEN_SUBSCRIPTION_SETTINGS) {
            try {
                // Opens the subscription management link with an empty argument. If no activity
                // can handle it, the failure is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.open_play_store_and_manage_subscription_link, ""))));
            } catch (Exception anfe) {
                Log.d("ProBannerView-->", "Google Play can not open");
            }
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_LEAGUE) {
            Log.d("Deeplink", "openLeague");
            getBottomBar().profileClick();
            showLeagueScreen();
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_ASSIGNMENT) {
            showClassRoomScreen();
        } else if (getOpenKey() == SplashActivity.OPEN_CLASSROOM_JOIN) {
            Log.d("DEEPLINK", "get classroom by code");
            isClassroomOpen = true;
            handleClassroomJoin(true);
            setOpenKey(0);
        } else if (getOpenKey() == SplashActivity.OPEN_SHORTCUT_KEY) {
            // The shortcut opens the shop only while the click trap is not blocking the screen. It
            // is cleared either way.
            if (clickTrap == null || clickTrap.getVisibility() != View.VISIBLE) {
                getBottomBar().shopClick();
                if (getShop() != null) {
                    getShop().setPurchaseType(SubscriptionTrackingHelper.PurchaseType.SPECIAL_OFFER);
                }
            }
            setOpenKey(0);
        }
    }

    /**
     * Loads the lesson, then starts a valid one with LESSON_RESOLVE_CODE. An invalid lesson shows
     * its server error message, or an empty one, and a request failure shows its cause. Both retry
     * with the same id and type unless the activity is finishing.
     */
    public void startLesson(int id, LessonType lessonType) {
        lessonManager.getLesson(id, new Callback<LessonDTO>() {

            @Override
            public void success(
                    final LessonDTO lessonDTO, final Response response) {
                if (lessonDTO.isValid()) {
                    lessonManager.startLesson(GameActivity.this, lessonDTO, LESSON_RESOLVE_CODE, new LessonManager.LessonCallback() {
                        @Override
                        public void onLessonLocked() {
                            Log.d(getClass().getCanonicalName(), "onLessonLocked: ");
                        }

                        @Override
                        public void onLessonStarted() {
                            Log.d(getClass().getCanonicalName(), "onLessonStarted: ");
                        }
                    });
                } else {
                    String errorMessage = (lessonDTO.getErrorMessage() != null) ? lessonDTO.getErrorMessage() : "";
                    handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                startLesson(id, lessonType);
                            }
                        }
                    }));
                }

            }

            @Override
            public void failure(
                    RetrofitError error) {
                String errorMessage = (error == null || error.getCause() == null) ? "" : error.getCause().toString();
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            startLesson(id, lessonType);
                        }
                    }
                }));
            }
        });
    }


}
