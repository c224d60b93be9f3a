/*
 * Extends GameActivity with the wiring it relies on. On creation it fills the parent's service
 * fields from shared singletons, then copies launch extras and saved state into fields. Once the
 * layout is set, it looks up two views and calls setupBase, onSetContentView and init, in that
 * order. A nested builder assembles the launch Intent using the same extra keys that are read back
 * here. Most overrides do no work of their own: they re-dispatch the parent's method either as a
 * post to the main thread or as a task on a background pool, so callers return before that work
 * runs.
 */
package com.application.xeropan.game;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.ux.hud.BottomBarView;
import com.application.xeropan.views.PulseLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class GameActivity_
    extends GameActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The intent builder for the {@link GameActivity} activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used.
         * startForResult checks the support fragment first, so when one of them is set, that
         * fragment starts the activity and receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * With only a Context, startForResult falls through to the Activity branch or to plain
         * startActivity.
         */
        public IntentBuilder_(Context context) {
            super(context, GameActivity_.class);
        }

        /**
         * The context comes from fragment.getActivity(), so the fragment must be attached to a
         * host when the builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GameActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Same as the platform-fragment constructor but for androidx fragments; this fragment
         * takes precedence in startForResult.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GameActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, platform fragment, host Activity
         * through ActivityCompat, and finally context.startActivity. In that last case, for
         * example with an application context, the request code is not used and no result comes
         * back. The returned PostActivityStarter wraps the builder's context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads, and returns the
         * builder so calls can chain, e.g. intent(ctx).lessonId(5).fromSplashScreen(true).
         */
        public IntentBuilder_ isShowLogin(boolean isShowLogin) {
            return super.extra("isShowLogin", isShowLogin);
        }

        /**
         * The enum travels as a Serializable and is read back with getSerializable and a cast.
         */
        public IntentBuilder_ lessonType(LessonType lessonType) {
            return super.extra("lessonType", lessonType);
        }

        public IntentBuilder_ lessonId(int lessonId) {
            return super.extra("lessonId", lessonId);
        }

        public IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public IntentBuilder_ fromSplashScreen(boolean fromSplashScreen) {
            return super.extra("fromSplashScreen", fromSplashScreen);
        }

        public IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public IntentBuilder_ notchSize(int notchSize) {
            return super.extra("notchSize", notchSize);
        }

        public IntentBuilder_ classRoomIdToOpen(String classRoomIdToOpen) {
            return super.extra("classRoomIdToOpen", classRoomIdToOpen);
        }

        /**
         * The key is PUSH_NOTIFICATION_ID_EXTRA, not the parameter name. It is separate from the
         * notificationIdFromPush extra, and injectExtras_ maps it to pushNotificationId.
         */
        public IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        public IntentBuilder_ openKey(int openKey) {
            return super.extra("openKey", openKey);
        }

        public IntentBuilder_ fromOnBoardingLesson(boolean fromOnBoardingLesson) {
            return super.extra("fromOnBoardingLesson", fromOnBoardingLesson);
        }

        /**
         * Stored under CHAT_PUSH_ID_EXTRA, whose text differs from the method name.
         */
        public IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

    }

    /**
     * Collects listeners registered while init_ runs. Every setContentView overload fires it,
     * which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared by the builder and injectExtras_; the notchSize key is reused in the saved-state
     * bundle.
     */
    public final static String NOTCH_SIZE_EXTRA = "notchSize";
    public final static String CLASS_ROOM_ID_TO_OPEN_EXTRA = "classRoomIdToOpen";
    public final static String FROM_SPLASH_SCREEN_EXTRA = "fromSplashScreen";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String OPEN_KEY_EXTRA = "openKey";
    public final static String LESSON_ID_EXTRA = "lessonId";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String IS_SHOW_LOGIN_EXTRA = "isShowLogin";
    public final static String FROM_ON_BOARDING_LESSON_EXTRA = "fromOnBoardingLesson";
    public final static String LESSON_TYPE_EXTRA = "lessonType";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    /**
     * One bean per class. A second putBean for the same class replaces the first, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Runs before super.onCreate so the parent's onCreate finds services, launch extras and
     * restored state already in its fields. Registering here ties this activity to whichever
     * notifier is current, which onCreate has swapped to this activity's own. Extras are read
     * before saved state, so where both set a field the saved value wins.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        salesFlowManager = SalesFlowManager_.getInstance_(this);
        lessonManager = LessonManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Copies only the keys that are present: a missing key leaves the field as it was, and null
     * extras change nothing. setIntent calls this too, so a new intent overwrites just the fields
     * it carries. For example, with lessonId 7 from launch and a new intent holding only openKey,
     * lessonId stays 7.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                this.notificationIdFromPush = ((int) extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA));
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                this.notchHeight = ((int) extras_.getInt(NOTCH_HEIGHT_EXTRA));
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                this.pushNotificationId = ((int) extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA));
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                this.chatPushId = ((int) extras_.getInt(CHAT_PUSH_ID_EXTRA));
            }
            if (extras_.containsKey(NOTCH_SIZE_EXTRA)) {
                this.notchSize = ((int) extras_.getInt(NOTCH_SIZE_EXTRA));
            }
            if (extras_.containsKey(FROM_ON_BOARDING_LESSON_EXTRA)) {
                this.fromOnBoardingLesson = extras_.getBoolean(FROM_ON_BOARDING_LESSON_EXTRA);
            }
            if (extras_.containsKey(IS_SHOW_LOGIN_EXTRA)) {
                this.isShowLogin = extras_.getBoolean(IS_SHOW_LOGIN_EXTRA);
            }
            if (extras_.containsKey(OPEN_KEY_EXTRA)) {
                this.openKey = ((int) extras_.getInt(OPEN_KEY_EXTRA));
            }
            if (extras_.containsKey(LESSON_ID_EXTRA)) {
                this.lessonId = ((int) extras_.getInt(LESSON_ID_EXTRA));
            }
            if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
                // The cast expects the enum; any other Serializable stored under this key throws
                // ClassCastException here.
                this.lessonType = ((LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA));
            }
            if (extras_.containsKey(FROM_SPLASH_SCREEN_EXTRA)) {
                this.fromSplashScreen = extras_.getBoolean(FROM_SPLASH_SCREEN_EXTRA);
            }
            if (extras_.containsKey(CLASS_ROOM_ID_TO_OPEN_EXTRA)) {
                this.classRoomIdToOpen = extras_.getString(CLASS_ROOM_ID_TO_OPEN_EXTRA);
            }
        }
    }

    /**
     * Static entry points to the builder, one for each kind of caller.
     */
    public static GameActivity_.IntentBuilder_ intent(Context context) {
        return new GameActivity_.IntentBuilder_(context);
    }

    public static GameActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GameActivity_.IntentBuilder_(fragment);
    }

    public static GameActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new GameActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Swaps in this activity's notifier so registrations made during init_ attach to it, and puts
     * the previous notifier back after super.onCreate. setContentView comes last, after the
     * parent's onCreate, and it triggers onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_island);
    }

    /**
     * On a fresh start the bundle is null and fields keep their extras or defaults. Otherwise it
     * reads the four keys onSaveInstanceState writes, and a missing key gives false, null or 0. It
     * runs after injectExtras_, so a notch size of 40 from the intent and 32 in the bundle ends as
     * 32.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        notchSize = savedInstanceState.getInt(NOTCH_SIZE_EXTRA);
        selectedLevel = savedInstanceState.getInt("selectedLevel");
    }

    /**
     * super runs first so the parent's state is saved too. The four fields then go in under the
     * keys restoreSavedInstanceState_ reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt(NOTCH_SIZE_EXTRA, notchSize);
        outState.putInt("selectedLevel", selectedLevel);
    }

    /**
     * Each setContentView overload fires the notifier, so setting content again reruns the view
     * lookup along with setupBase, onSetContentView and init.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras so the fields follow the new intent; keys absent from it keep their old
     * values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Looks up the two views before the three setup calls, so those calls can use them. A missing
     * id leaves a field null; a view of another class under that id makes the FrameLayout cast
     * throw.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        bottomNavBarMask = ((FrameLayout) hasViews.internalFindViewById(R.id.bottomNavBarMask));
        clickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.clickTrap));
        setupBase();
        onSetContentView();
        init();
    }

    /**
     * Lets onViewChanged find views through this activity; the result type is inferred at the call
     * site and cast without a check.
     */
    @Override
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Main-thread pattern: the parent's method is posted to the main-thread handler with zero
     * delay. The call returns at once, and the body runs on a later pass of the main looper, even
     * when the caller is already on the main thread.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.checkNotifications();
            }

        }
        , 0L);
    }

    /**
     * Background pattern: the parent's method runs as a pool task. With an empty id and serial,
     * the task is not grouped or ordered with other tasks, so several can run at once. A Throwable
     * is passed to the thread's default uncaught-exception handler, as if it had escaped the
     * thread.
     */
    @Override
    public void getProfile(final Student student, final ClassRoomDTO classRoom) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.getProfile(student, classRoom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The callback work runs off the main thread, so the caller cannot assume it has finished when
     * this returns.
     */
    @Override
    void runCallback(final SimpleSuccessCallback callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.runCallback(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Background dispatch for the int overload; option, value and callback are captured as finals
     * and passed on unchanged.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same as the int overload, for a String value.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Posted to the main thread, so background tasks in this class can call it.
     */
    @Override
    public void hideFragments() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.hideFragments();
            }

        }
        , 0L);
    }

    /**
     * Posted like the other view operations; the pager is not set up until the post runs.
     */
    @Override
    public void initViewPager() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.initViewPager();
            }

        }
        , 0L);
    }

    /**
     * The three arguments are captured now and applied on the main thread later, so a background
     * task can hand its results here.
     */
    @Override
    void updateIslandItem(final ClassRoomDTO classroom, final int position, final int unreadMessages) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.updateIslandItem(classroom, position, unreadMessages);
            }

        }
        , 0L);
    }

    /**
     * Runs in the background. Any view change that follows from its result must go through one of
     * the main-thread posts in this class.
     */
    @Override
    void getUnreadMessageByClassId(final ClassRoomDTO classroom, final int position) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.getUnreadMessageByClassId(classroom, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Posted to the main thread with the student and classroom captured.
     */
    @Override
    void doOnSuccessFullJoin(final Student student, final ClassRoomDTO classRoom) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.doOnSuccessFullJoin(student, classRoom);
            }

        }
        , 0L);
    }

    /**
     * newLevel is captured at call time. Two calls made before the looper runs execute in call
     * order, each with its own level.
     */
    @Override
    protected void performIslandLevelUpWithoutMonster(final int newLevel) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.performIslandLevelUpWithoutMonster(newLevel);
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread, in the same way as the level-up method above.
     */
    @Override
    protected void performIslandJump(final int newLevel) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.performIslandJump(newLevel);
            }

        }
        , 0L);
    }

    /**
     * Unlike performIslandJump, this runs as a background task rather than a main-thread post.
     */
    @Override
    protected void openIsland(final int actualLevel) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.openIsland(actualLevel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Posted to the main thread; the popup cannot appear before the post runs.
     */
    @Override
    void showClassroomJoinPopup(final ClassRoomDTO classRoom) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showClassroomJoinPopup(classRoom);
            }

        }
        , 0L);
    }

    /**
     * Background dispatch with the task passed inline; it behaves like the other background tasks.
     */
    @Override
    void getProfileForFriendInvitation(final String inviterCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GameActivity_.super.getProfileForFriendInvitation(inviterCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Posted to the main thread, like the other show…Fragment methods below.
     */
    @Override
    public void showIslandFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showIslandFragment();
            }

        }
        , 0L);
    }

    /**
     * Background task. The callback is passed through unchanged; this wrapper does not move it
     * back to the main thread.
     */
    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Binds level and island data on the main thread, after the post runs.
     */
    @Override
    void bind(final int level, final IslandDTO islandDTO) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.bind(level, islandDTO);
            }

        }
        , 0L);
    }

    /**
     * Both arguments reach the parent unchanged. Because the parent runs only after the post,
     * doneCallback can never fire inside this call.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    /**
     * Overload with no arguments; posted like the fade-in overload below.
     */
    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showFullScreenLoading();
            }

        }
        , 0L);
    }

    /**
     * Overload with no callback, posted to the main thread.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.hideFullScreenLoading();
            }

        }
        , 0L);
    }

    /**
     * Same dispatch as hideFullScreenLoading with a callback, for the X loading view.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showLevelJumpPopUp() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showLevelJumpPopUp();
            }

        }
        , 0L);
    }

    /**
     * neededStars and actualLevel are captured as given; this wrapper does no range check.
     */
    @Override
    public void showNotEnoughStarsForJumpPopUp(final int neededStars, final int actualLevel) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showNotEnoughStarsForJumpPopUp(neededStars, actualLevel);
            }

        }
        , 0L);
    }

    /**
     * The same list object reaches the parent, so the caller should not change it while the task
     * may still be reading it.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * fadeInDuration and alpha are passed as given; this wrapper does no range check.
     */
    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showPushes();
            }

        }
        , 0L);
    }

    /**
     * The notification is captured and shown once the post runs.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showNotification(notification);
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showProfileFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showProfileFragment();
            }

        }
        , 0L);
    }

    /**
     * The menu item is captured; fragment selection happens once the post runs.
     */
    @Override
    public void showFragment(final BottomBarView.MenuItem menuItem) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameActivity_.super.showFragment(menuItem);
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showDktRedirectScreen();
            }

        }
        , 0L);
    }

    /**
     * Main-thread post with both numbers captured.
     */
    @Override
    public void showJumpPopUpWithProOption(final int neededStars, final int level) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showJumpPopUpWithProOption(neededStars, level);
            }

        }
        , 0L);
    }

    /**
     * Runs the join request as a background task.
     */
    @Override
    void startJoinRequest(final ClassRoomDTO classRoom) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.startJoinRequest(classRoom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showMapFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showMapFragment();
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showLibraryFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showLibraryFragment();
            }

        }
        , 0L);
    }

    /**
     * Exit is posted too: the activity keeps running until the looper reaches it, so code after a
     * call to exit still executes.
     */
    @Override
    public void exit() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.exit();
            }

        }
        , 0L);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showShopFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showShopFragment();
            }

        }
        , 0L);
    }

    /**
     * Background task; showPopup and classCode are captured at call time.
     */
    @Override
    void handleClassroomJoin(final boolean showPopup, final String classCode) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    GameActivity_.super.handleClassroomJoin(showPopup, classCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Posted to the main thread.
     */
    @Override
    public void showMyClassesFragment() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                GameActivity_.super.showMyClassesFragment();
            }

        }
        , 0L);
    }

}
