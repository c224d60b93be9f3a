/*
 * Extends ContactsActivity with the wiring for its dependencies, intent extras, saved state and
 * views, and moves selected parent methods onto background or main-thread executors. onCreate
 * makes this instance's view-change notifier current, runs init_ to fetch the singleton helpers,
 * read extras and restore saved fields, then calls the parent onCreate. The later setContentView
 * fires the notifier, so onViewChanged binds the views and the title bar fragment and then calls
 * setupBase and init. IntentBuilder_ puts the four int extras on a launch intent and starts the
 * activity from a context, a support fragment or a platform fragment.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.PulseLoadingView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jdeferred.Deferred;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;
import retrofit.RetrofitError;

public final class ContactsActivity_
    extends ContactsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate makes it the current notifier so the listener registration
     * in init_ attaches this activity to it, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one entry per class key, so a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * IntentBuilder_ writes these four extras and injectExtras_ reads them, both through these
     * constants, so renaming a key here changes both sides together.
     */
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";

    /**
     * Looks the id up through the support fragment manager and returns null when no fragment with
     * that id is attached.
     */
    private Fragment findSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, as onCreate arranges;
     * registering after the swap back would attach this activity to another notifier, and
     * onViewChanged would never run. Extras are injected before saved state is restored, but the
     * two steps set separate fields, so neither overwrites the other.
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
        resourceManager = ResourceManager_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each field is assigned only when its key is present, so a missing key or a null extras
     * bundle leaves the field at its current value. This also runs from setIntent, so a new intent
     * overwrites only the keys it carries and never clears the others.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
                notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
            }
            if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
                notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
            }
            if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
                pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
                chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
            }
        }
    }

    /**
     * Each factory returns a fresh IntentBuilder_; the fragment variants also remember the
     * fragment so startForResult can start from it.
     */
    public static ContactsActivity_.IntentBuilder_ intent(Context context) {
        return new ContactsActivity_.IntentBuilder_(context);
    }

    public static ContactsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ContactsActivity_.IntentBuilder_(supportFragment);
    }

    public static ContactsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ContactsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Does nothing on a first launch, when the bundle is null. The keys must match
     * onSaveInstanceState; a missing key gives false, null or 0 from the Bundle getters.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        selectedPagePosition = savedInstanceState.getInt("selectedPagePosition");
    }

    /**
     * Unchecked cast of the stored bean; returns null when nothing was put for that class.
     */
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Hands the parent implementation to the main-thread executor with an empty id and zero delay,
     * so the caller may be on any thread but should not assume it has run when this returns.
     */
    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        // Runs the parent implementation as a background task; the callback is handed through
        // unchanged, and any Throwable from it goes to the process-wide default uncaught exception
        // handler with the executor thread.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super call reaches ContactsActivity's version; calling
                    // endTutorial here would submit the task again without end.
                    ContactsActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Returns at once; the parent works on a background thread and reports through the Deferred,
     * so results reach whoever holds its promise rather than this caller.
     */
    @Override
    protected void executeFetchFriendProfile(final Deferred<ProfileDTO, RetrofitError, Object> deferred, final int userId) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.executeFetchFriendProfile(deferred, userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Same background hand-off as the other Deferred calls, with userId and isFollowed captured as
     * final for the task.
     */
    @Override
    protected void executeFollowServiceCall(final Deferred<FollowDTO, RetrofitError, Object> deferred, final int userId, final boolean isFollowed) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.executeFollowServiceCall(deferred, userId, isFollowed);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The list type is captured unchanged and the FriendListDTO result arrives only through the
     * Deferred.
     */
    @Override
    protected void executeGetFriendList(final Deferred<FriendListDTO, RetrofitError, Object> deferred, final FriendListDTO.ListType listType) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.executeGetFriendList(deferred, listType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The contacts object is captured by reference, so changes the caller makes to it before the
     * task runs are seen by the parent call.
     */
    @Override
    protected void executeSendContactsToServer(final Deferred<UploadedContactsDTO, RetrofitError, Object> deferred, final ContactsDTO contacts, final boolean invite, final boolean inviteAll) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.executeSendContactsToServer(deferred, contacts, invite, inviteAll);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The list reference is captured as is; the parent reads it later on the background thread.
     */
    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Parent runs on the main thread, as view changes require, whatever thread calls this.
     */
    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * The done callback and the failure flag are passed through unchanged to the parent on the
     * main thread.
     */
    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean isFailed) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.hideFullScreenLoading(doneCallback, isFailed);
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off for the short loading indicator.
     */
    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback cb, final boolean fail) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.hideXLoading(cb, fail);
            }

        }
        , 0);
    }

    /**
     * Unchecked cast of findViewById; a wrong view type fails only where the result is used, and a
     * missing id gives null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T extends View >T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The order matters: swap in this notifier, register through init_, run the parent onCreate,
     * restore the previous notifier, and only then set the layout. setContentView fires
     * onViewChangedNotifier_ directly, so onViewChanged still runs after the swap back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.activity_contacts);
    }

    /**
     * Saves under the same three keys restoreSavedInstanceState_ reads; adding a field means
     * adding it on both sides.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("selectedPagePosition", selectedPagePosition);
    }

    /**
     * Binds every view before setupBase and init run, so those can use the fields; a view id
     * missing from the layout leaves its field null, and titleBar is null if the fragment is not
     * attached yet.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        contactsActivityRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contactsActivityRoot));
        smartTabLayout = ((SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout));
        inviteViewPager = ((ProfileViewPager) hasViews.internalFindViewById(R.id.inviteViewPager));
        smartTabClickTrap = ((FrameLayout) hasViews.internalFindViewById(R.id.smartTabClickTrap));
        inviteMainButton = ((ButtonView) hasViews.internalFindViewById(R.id.inviteMainButton));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        setupBase();
        init();
    }

    /**
     * Each overload fires the notifier, so setting content again rebinds the views and runs
     * setupBase and init a second time.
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
     * Re-reads extras after the intent is replaced; for example, a new intent carrying only
     * chatPushId updates that field and keeps the old notchHeight.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Background hand-off of the int option; the result comes back only through the callback.
     */
    @Override
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * String variant of the same hand-off; the qualified super call keeps the overloads apart.
     */
    @Override
    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Parent runs on the main thread with zero delay.
     */
    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    /**
     * Main-thread hand-off of the parent's default full-screen loading.
     */
    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * Duration and alpha are passed through unchanged to the parent on the main thread.
     */
    @Override
    public void showFullScreenLoading(final int duration, final float loadingAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.showFullScreenLoading(duration, loadingAlpha);
            }

        }
        , 0);
    }

    /**
     * The notification object is captured and shown later on the main thread.
     */
    @Override
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    /**
     * Parent runs on the main thread with zero delay.
     */
    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactsActivity_.super.showPushes();
            }

        }
        , 0);
    }

    /**
     * Fluent builder: for example, intent(ctx).notchHeight(24) stores 24 under the notchHeight
     * key, and injectExtras_ copies it into the notchHeight field on launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ContactsActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching constructor; startForResult uses
         * it to decide which object starts the activity.
         */
        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ContactsActivity_.class);
        }

        /**
         * Takes its context from getActivity(), so the fragment must be attached when the builder
         * is created, or the builder gets a null context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactsActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ContactsActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Each setter returns the builder for chaining and stores an int extra under its shared
         * key.
         */
        public ContactsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ContactsActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ContactsActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        public ContactsActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        /**
         * A support fragment is tried first, then a platform fragment, then an Activity context,
         * then a plain context. The support fragment path passes no options, and the plain context
         * path ignores requestCode, so no result comes back there. The returned starter is bound
         * to the builder's context.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
