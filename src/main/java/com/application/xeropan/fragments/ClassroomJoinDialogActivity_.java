/*
 * Subclass of ClassroomJoinDialogActivity that supplies its helpers and services, intent extras,
 * saved state and view references, and moves selected superclass methods onto the UI thread or a
 * background executor. During onCreate, init_ registers this object for view-change callbacks,
 * fetches shared service instances, reads extras and restores saved fields, all before the
 * superclass onCreate runs. setContentView then triggers onViewChanged, which binds the widgets
 * and calls setupBase and init. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so a launching screen and this activity agree on the field values.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.application.xeropan.views.UxMainButtonView;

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

public final class ClassroomJoinDialogActivity_ extends ClassroomJoinDialogActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same literal strings appear again in injectExtras_ and IntentBuilder_ rather than
     * through these constants, so changing one here without the others splits the keys.
     */
    public final static String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
    public final static String NOTCH_HEIGHT_EXTRA = "notchHeight";
    public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
    public final static String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
    /**
     * Notifier owned by this activity; each setContentView calls notifyViewChanged on it, which
     * reaches every listener registered while it was current, here this activity itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder: one object per class key, and a second putBean with the same
     * class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // inside init_ attaches to onViewChangedNotifier_; the previous notifier is put back
        // afterwards so objects created later don't register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the injected services, extras and restored
        // fields are already set when the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which calls
        // onViewChanged; that is the point where the view fields, setupBase and init are first
        // run.
        setContentView(R.layout.activity_classroom_join);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Notification comes after the superclass has attached the view, otherwise the lookups in
        // onViewChanged would find no widgets; the other two overloads follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's expected type, so a layout widget of a
        // different class fails with ClassCastException at the assignment in onViewChanged, not
        // here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to this
        // activity's own notifier.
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
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectExtras_() {
        // getExtras gives null for an intent with no extras, in which case all four fields keep
        // their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is tested with containsKey so a missing extra leaves the field as it was
            // instead of overwriting it with getInt's default of 0; an intent carrying only
            // notchHeight=24 sets notchHeight to 24 and leaves the three id fields untouched.
            if (extras_.containsKey("notificationIdFromPush")) {
                notificationIdFromPush = extras_.getInt("notificationIdFromPush");
            }
            if (extras_.containsKey("notchHeight")) {
                notchHeight = extras_.getInt("notchHeight");
            }
            if (extras_.containsKey("notification_id_key")) {
                pushNotificationId = extras_.getInt("notification_id_key");
            }
            if (extras_.containsKey("chat_push_id_key")) {
                chatPushId = extras_.getInt("chat_push_id_key");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkBoxContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.checkBoxContainer));
        nextButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.nextButton));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        dialogCloseButton = ((ImageView) hasViews.internalFindViewById(R.id.dialogCloseButton));
        upperCustomViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.upperCustomViewContainer));
        contentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contentContainer));
        uxDialogRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.uxDialogRoot));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        setupBase();
        init();
    }

    @Override
    public void hideFullScreenLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        // runTask with a zero delay posts the superclass call to the main thread's queue, so this
        // method returns before the loading view is hidden; the other UI-thread overrides below
        // behave the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.hideFullScreenLoading(callback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    public void hideXLoading(final PulseLoadingView.DoneCallback callback, final boolean callbackOnEnd) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.hideXLoading(callback, callbackOnEnd);
            }

        }
        , 0);
    }

    @Override
    void startJoinRequest(final ClassRoomDTO classRoom, final boolean startOnboarding) {
        // The superclass method runs on a BackgroundExecutor thread and this call returns at once,
        // so the caller can't use its outcome directly and must not touch views from inside it.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.startJoinRequest(classRoom, startOnboarding);
                } catch (Throwable e) {
                    // Any exception from the background work is handed to the default uncaught
                    // exception handler rather than dropped inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        // Each call queues a new task, so two quick join requests lead to two background runs of
        // the superclass method.
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void showFullScreenLoading(final int fadeInDuration, final float toAlpha) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showFullScreenLoading(fadeInDuration, toAlpha);
            }

        }
        , 0);
    }

    @Override
    public void showFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void hideFullScreenLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.hideFullScreenLoading();
            }

        }
        , 0);
    }

    @Override
    public void getProfile(final Student selectedStudent, final boolean startOnboarding) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // Same background pattern as startJoinRequest: the profile request runs off
                    // the main thread and the caller does not wait for it.
                    ClassroomJoinDialogActivity_.super.getProfile(selectedStudent, startOnboarding);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void fetchPushMessages(final ArrayList<Integer> pushMessageIds) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // The caller's list is captured, not copied, so changing it after this call
                    // can change what the background run sees.
                    ClassroomJoinDialogActivity_.super.fetchPushMessages(pushMessageIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void endTutorial(final Callback<ProfileDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    // The callback is invoked by the superclass code, so which thread runs it
                    // depends on that code, not on this wrapper.
                    ClassroomJoinDialogActivity_.super.endTutorial(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void showNotification(final NotificationDTO notificationDTO) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Posted to the main thread, so a notification requested from a background task is
                // shown only once the UI queue reaches it.
                ClassroomJoinDialogActivity_.super.showNotification(notificationDTO);
            }

        }
        , 0);
    }

    @Override
    public void showPushes() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showPushes();
            }

        }
        , 0);
    }

    @Override
    public void checkNotifications() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.checkNotifications();
            }

        }
        , 0);
    }

    @Override
    public void setOption(final String optionName, final String optionValue, final Callback<OptionsDTO> callback) {
        // String-valued overload; it passes the task straight to execute, which behaves the same
        // as the int overload that first stores it in task_.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * A null bundle means a first launch, so both fields keep their initial values; the keys must
     * match those written in onSaveInstanceState.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
        // getString gives null if the key was never saved, so currentPhotoPath can be null after a
        // restore.
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass writes its own state first, then these two fields are added under the
        // keys that restoreSavedInstanceState_ reads back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("cameraLaunched", cameraLaunched);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void showDktRedirectScreen() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassroomJoinDialogActivity_.super.showDktRedirectScreen();
            }

        }
        , 0);
    }

    @Override
    public void setOption(final String optionName, final int optionValue, final Callback<OptionsDTO> callback) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ClassroomJoinDialogActivity_.super.setOption(optionName, optionValue, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras lets a replacement intent update the fields; keys missing from the
        // new intent keep the values taken from the earlier one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored object; gives null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    /**
     * Starting point for launching this activity: chain the extra setters, then start it; the
     * fragment overloads let the result return to that fragment.
     */
    public static ClassroomJoinDialogActivity_.IntentBuilder_ intent(Context context) {
        return new ClassroomJoinDialogActivity_.IntentBuilder_(context);
    }

    public static ClassroomJoinDialogActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassroomJoinDialogActivity_.IntentBuilder_(supportFragment);
    }

    public static ClassroomJoinDialogActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassroomJoinDialogActivity_.IntentBuilder_(fragment);
    }

    /**
     * Builder holding the intent for this activity; at most one of the two fragment fields is set,
     * depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassroomJoinDialogActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClassroomJoinDialogActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can route the result back to it.
            super(fragmentSupport.getActivity(), ClassroomJoinDialogActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassroomJoinDialogActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Each setter writes the key that injectExtras_ checks; extras never set are absent, so
         * the matching field in the activity keeps its existing value.
         */
        public ClassroomJoinDialogActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
            return super.extra("notificationIdFromPush", notificationIdFromPush);
        }

        public ClassroomJoinDialogActivity_.IntentBuilder_ notchHeight(int notchHeight) {
            return super.extra("notchHeight", notchHeight);
        }

        public ClassroomJoinDialogActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
            return super.extra("notification_id_key", pushNotificationId);
        }

        public ClassroomJoinDialogActivity_.IntentBuilder_ chatPushId(int chatPushId) {
            return super.extra("chat_push_id_key", chatPushId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context;
            // only these three routes deliver a result for requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
