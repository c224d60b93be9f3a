/*
 * Sets up the classroom pager screen: it injects singleton services, reads launch extras and saved
 * state, binds views once content is set, and moves selected superclass methods onto the main
 * thread or a background executor. onCreate runs init_ (services, then extras, then saved state)
 * before super.onCreate and only then sets the layout. setContentView fires the notifier, whose
 * onViewChanged binds the views and calls setupBase and then init. The wrapper methods only
 * re-dispatch to the superclass body, so callers may invoke them from any thread. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads, and starts the screen from a
 * fragment, an activity or a plain context.
 */
package com.application.xeropan.classroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.ScrollStateSwitcherViewPager;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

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

/**
 * Also acts as a BeanHolder: beans_ keeps one instance per class key, which other code stores and
 * fetches through putBean and getBean.
 */
public final class ClassRoomPagerActivity_
    extends ClassRoomPagerActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; renaming one side only would silently drop that extra.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String CLASS_ROOM_EXTRA = "classRoom";
    public final static String FROM_DKT_REDIRECT_EXTRA = "fromDktRedirect";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String OPENED_FROM_ISLAND_EXTRA = "openedFromIsland";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    public final static String STARTING_PAGE_EXTRA = "startingPage";
    /**
     * Per-activity notifier; onCreate makes it the static current notifier so the listener
     * registration in init_ is recorded here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * The title bar is a fragment declared in the layout, so it is found through the support
     * fragment manager rather than findViewById.
     */
    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Runs before super.onCreate, so the services and extras are already set when the superclass
     * creates itself, while the view fields are still unbound.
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
        // Extras are read before saved state, so on recreation the saved classRoom replaces the
        // one from the intent: launched with classroom A and saved with B, the field ends as B.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; every field then keeps its
        // prior value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so a missing extra leaves
            // the field at its earlier value instead of resetting it to 0 or false.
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
            if (extras_.containsKey(CLASS_ROOM_EXTRA)) {
                // The stored value is cast to ClassRoomDTO, so anything else put under this key
                // throws ClassCastException here.
                classRoom = ((ClassRoomDTO) extras_.getSerializable(CLASS_ROOM_EXTRA));
            }
            if (extras_.containsKey(STARTING_PAGE_EXTRA)) {
                startingPage = extras_.getInt(STARTING_PAGE_EXTRA);
            }
            if (extras_.containsKey(OPENED_FROM_ISLAND_EXTRA)) {
                openedFromIsland = extras_.getBoolean(OPENED_FROM_ISLAND_EXTRA);
            }
            if (extras_.containsKey(FROM_DKT_REDIRECT_EXTRA)) {
                fromDktRedirect = extras_.getBoolean(FROM_DKT_REDIRECT_EXTRA);
            }
        }
    }

    /**
     * Entry points for launching this screen; the chosen overload decides whether startForResult
     * routes the result to a platform fragment, a support fragment or the context.
     */
    public static ClassRoomPagerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClassRoomPagerActivity_.IntentBuilder_(fragment);
    }

    public static ClassRoomPagerActivity_.IntentBuilder_ intent(Context context) {
        return new ClassRoomPagerActivity_.IntentBuilder_(context);
    }

    public static ClassRoomPagerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ClassRoomPagerActivity_.IntentBuilder_(supportFragment);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved state, so the fields keep their injected or default values.
        if (savedInstanceState == null) {
            return ;
        }
        // These keys must match onSaveInstanceState; a missing boolean reads as false and a
        // missing string as null.
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        classRoom = ((ClassRoomDTO) savedInstanceState.getSerializable("classRoom"));
    }

    @Override
    public void checkNotifications() {
        // Queued to the main thread with no delay, so the superclass body runs there whatever
        // thread called this, and the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    void doOnClassroomLeft() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.doOnClassroomLeft();
            }

        }
        , 0);
    }

    public void endTutorial(Callback<ProfileDTO> callback) {
        // The superclass body runs on a BackgroundExecutor worker and this method returns at once,
        // so the callback is not invoked before the return.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    // Any Throwable is handed to the process-wide default handler, so it surfaces
                    // there instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    public void fetchLeague() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.fetchLeague();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The list is captured by reference, so changes the caller makes before the task runs are
     * visible to the superclass call.
     */
    public void fetchPushMessages(final ArrayList<Integer> pushMessages) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.fetchPushMessages(pushMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Unchecked cast: returns whatever putBean stored for that exact class key, or null if nothing
     * was stored.
     */
    public<T >T getBean(Class<T> interfaceClass) {
        return ((T) beans_.get(interfaceClass));
    }

    void getClassRoom() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.getClassRoom();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    public void getProfile(final Student student) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.getProfile(student);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    /**
     * Both arguments are captured and passed unchanged to the superclass once the posted task runs
     * on the main thread.
     */
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
            }

        }
        , 0);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    void leaveClassRoom() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.leaveClassRoom();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only during init_ and super.onCreate, and the
        // previous one is restored before setContentView. That order still binds views, because
        // setContentView notifies through the onViewChangedNotifier_ field, not through the static
        // current notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs before the layout is set, so superclass code at that point cannot
        // use the view fields, which are still null.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override below, which fires onViewChanged to bind the
        // views and run setupBase and init.
        setContentView(R.layout.activity_classroom_pager);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys and types here must stay in step with restoreSavedInstanceState_; classRoom is
        // stored as a Serializable, so ClassRoomDTO has to remain serializable for the state to be
        // saved.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
        savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
        savedInstanceState.putSerializable("classRoom", classRoom);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        assignmentParentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.assignmentParentRoot));
        smartTabLayout = ((SmartTabLayout) hasViews.internalFindViewById(R.id.smartTabLayout));
        shopContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
        viewPager = ((ScrollStateSwitcherViewPager) hasViews.internalFindViewById(R.id.viewPager));
        titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
        // setupBase always runs before init, and both run again on every later setContentView
        // call, because each overload notifies.
        setupBase();
        init();
    }

    /**
     * Keyed by class, so storing a second bean for the same class replaces the first one.
     */
    public<T >void putBean(Class<T> interfaceClass, T bean) {
        beans_.put(interfaceClass, bean);
    }

    void reloadPages() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.reloadPages();
            }

        }
        , 0);
    }

    /**
     * All three overloads notify after the content is set, so replacing the content view re-binds
     * every field and reruns setupBase and init.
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

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again when the intent is replaced, but saved state is not restored
        // again, and fields whose keys are absent from the new intent keep the values from the
        // earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The two setOption overloads differ only in the value type; both run the superclass setter
     * off the main thread and return immediately.
     */
    public void setOption(final String option, final int value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    public void setOption(final String option, final String value, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassRoomPagerActivity_.super.setOption(option, value, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    public void showFullScreenLoading(final int fadeInDuration, final float alpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.showFullScreenLoading(fadeInDuration, alpha);
            }

        }
        , 0);
    }

    /**
     * The notification is captured and shown later on the main thread, so it is not yet displayed
     * when this method returns.
     */
    public void showNotification(final NotificationDTO notification) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.showNotification(notification);
            }

        }
        , 0);
    }

    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ClassRoomPagerActivity_.super.showPushes();
            }

        }
        , 0);
    }

    /**
     * Builds the launch Intent for this activity; each setter stores one extra and returns the
     * builder, so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassRoomPagerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's hosting activity serves as the context for the intent, and the
            // fragment is kept so startForResult can deliver the result to it.
            super(fragment.getActivity(), ClassRoomPagerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(Context context) {
            super(context, ClassRoomPagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassRoomPagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        public ClassRoomPagerActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ classRoom(ClassRoomDTO classRoom) {
            // The DTO travels as a Serializable extra, matching the getSerializable read in
            // injectExtras_.
            return super.extra(CLASS_ROOM_EXTRA, classRoom);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ fromDktRedirect(boolean fromDktRedirect) {
            return super.extra(FROM_DKT_REDIRECT_EXTRA, fromDktRedirect);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ openedFromIsland(boolean openedFromIsland) {
            return super.extra(OPENED_FROM_ISLAND_EXTRA, openedFromIsland);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment, then platform fragment, then an
            // Activity context, so the result goes back to the fragment that built the intent when
            // there is one.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the intent is
                    // started with startActivity and requestCode is not used.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ClassRoomPagerActivity_.IntentBuilder_ startingPage(int startingPage) {
            return super.extra(STARTING_PAGE_EXTRA, startingPage);
        }

    }

}
