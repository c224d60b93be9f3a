/*
 * Sets up a login fragment that subclasses SocialLoginFragment. It fills its dependencies, reads
 * the skipTutorial argument, supplies the fragment_social_login layout when the parent returns no
 * view, binds four views and then runs the parent's initBase and init. Calls must follow the
 * lifecycle: onCreate registers this fragment as a view listener, onCreateView stores
 * contentView_, and onViewCreated triggers onViewChanged, which looks views up through
 * internalFindViewById. Many overridden methods re-dispatch the parent's body. Some go onto
 * BackgroundExecutor and others onto the main thread via UiThreadExecutor, so each wrapper returns
 * before that body has run.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.GoogleContactsManager_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.UxMainButtonView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialLoginFragment_
        extends SocialLoginFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it, so both sides must use this constant.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";
    /**
     * Per-instance notifier. It is made current only while onCreate runs, so init_ registers this
     * fragment with it and with no other notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment. It is set in onCreateView, read by internalFindViewById and
     * cleared in onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Swaps this fragment's notifier in as the current one and keeps the old one. Restoring it
        // after super.onCreate leaves the notifier used by other components unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate already sees the managers
        // and skipTutorial filled in.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        // Unlike the other managers, this one also receives the fragment itself, not only the
        // activity.
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no skipTutorial key, the field keeps the value it already had.
        // Example: builder().skipTutorial(true).build() stores true under "skipTutorial", and this
        // method copies true into skipTutorial.
        if (args_!= null) {
            if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the parent returns null. Passing false leaves attaching
        // the view to the fragment framework.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_social_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the lookups in onViewChanged can find their children in
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder that returns the concrete subclass, so fragments it creates get this wiring and
     * threading.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SocialLoginFragment> {
        @Override
        public SocialLoginFragment build() {
            SocialLoginFragment_ fragment_ = new SocialLoginFragment_();
            // Hands the accumulated args bundle to the fragment. It is read back later, in
            // onCreate, by injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the view references are dropped here. Until the
        // next onCreateView, internalFindViewById returns null.
        contentView_ = null;
        textSwitcher = null;
        uxFacebookLoginButton = null;
        uxGoogleLoginButton = null;
        startButtonContainer = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews_) {
        // Each cast is checked at run time. An id that is missing from the layout yields null. An
        // id bound to another view type throws ClassCastException.
        textSwitcher = (TextSwitcher) hasViews_.internalFindViewById(R.id.textSwitcher);
        uxFacebookLoginButton = (UxMainButtonView) hasViews_.internalFindViewById(R.id.uxFacebookLoginButton);
        uxGoogleLoginButton = (UxMainButtonView) hasViews_.internalFindViewById(R.id.uxGoogleLoginButton);
        startButtonContainer = (PercentRelativeLayout) hasViews_.internalFindViewById(R.id.startButtonContainer);
        // initBase and init run only after all four view fields are assigned, so both can use
        // them.
        initBase();
        init();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null contentView_, before onCreateView or after onDestroyView, makes every lookup
        // return null instead of failing.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The stored object is returned with an unchecked cast. A class with no entry yields null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Initialised when the fragment is constructed, even though it is declared after the methods
     * that use it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    void callClassroomJoin() {
        // The wrapper only queues the parent's body on BackgroundExecutor and returns at once. Any
        // Throwable is passed to the default uncaught-exception handler, so it is not lost inside
        // the task.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.callClassroomJoin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    @Override
    void doAfterSuccessfulLoginWithProvider(final boolean hasToJoinToClass) {
        // Queues the parent's body on the main thread and returns. Exceptions raised there are not
        // caught by this wrapper.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.doAfterSuccessfulLoginWithProvider(hasToJoinToClass);
            }
        }, 0);
    }

    /**
     * The student and classRoom are captured as final values. The parent's body runs later on a
     * background thread with the objects passed here.
     */
    @Override
    public void getProfile(final Student student, final ClassRoomDTO classRoom) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.getProfile(student, classRoom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs the parent's lookup off the main thread. It returns nothing, so results must come back
     * through other methods.
     */
    @Override
    void getStudent(final UserDTO userDTO) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.getStudent(userDTO);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * The no-argument error handler is queued on the main thread.
     */
    @Override
    protected void handleIdpAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.handleIdpAuthError();
            }
        }, 0);
    }

    /**
     * The errorCode may be null, because it is an Integer. It reaches the parent's body unchanged
     * on the main thread.
     */
    @Override
    protected void handleIdpAuthError(final Integer errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.handleIdpAuthError(errorCode);
            }
        }, 0);
    }

    /**
     * The errorMessage is captured as a final value and handled on the main thread.
     */
    @Override
    public void handleLinkCredentialError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.handleLinkCredentialError(errorMessage);
            }
        }, 0);
    }

    /**
     * Always queued to the main thread, even when called from a background task such as the ones
     * above.
     */
    @Override
    void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.hideLoading();
            }
        }, 0);
    }

    /**
     * The accessToken is handed to the parent's body on a background thread. The caller gets no
     * result or exception back from this call.
     */
    @Override
    public void idpAuthentication(final String accessToken) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.idpAuthentication(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * The parent's Facebook login body runs on a background thread.
     */
    @Override
    protected void logInWithFacebook() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * Runs the parent's body on a background thread. Any failure reaches the default
     * uncaught-exception handler.
     */
    @Override
    protected void loginWithoutUser() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.loginWithoutUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * The user is delivered to the parent's body on the main thread.
     */
    @Override
    public void notifyLoggedIn(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.notifyLoggedIn(user);
            }
        }, 0);
    }

    /**
     * Like notifyLoggedIn, this is queued to the main thread with the same captured user.
     */
    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.notifyLoggedInAndRestartApp(user);
            }
        }, 0);
    }

    /**
     * The parent's body runs on a background thread, not on the caller's.
     */
    @Override
    protected void registerFCM() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * The Intent reference is captured and read only when the background task runs.
     */
    @Override
    public void requestIdpAccessTokenChange(final Intent data) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }

    /**
     * The parent's body runs on the main thread with the given user.
     */
    @Override
    public void setLoginSettings(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocialLoginFragment_.super.setLoginSettings(user);
            }
        }, 0);
    }

    /**
     * The connection work is queued on BackgroundExecutor. The caller continues before it starts.
     */
    @Override
    public void startConnect() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    SocialLoginFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task_);
    }
}
