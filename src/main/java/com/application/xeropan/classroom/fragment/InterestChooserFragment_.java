/*
 * Builds the interest-chooser fragment on top of InterestChooserFragment, adding view binding,
 * argument reading, service lookup and thread routing around the base class's logic. In onCreate
 * the fragment reads its "skipTutorial" argument and fetches the shared service instances before
 * the base onCreate runs. After the view exists, it binds the layout's widgets by id and then
 * calls initBase and initScreen. Most overridden methods only hand the base implementation to a
 * background executor (network and login work) or to the UI thread (view updates), so a call
 * returns before that work has run. onDestroyView clears every widget field again.
 */
package com.application.xeropan.classroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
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

/**
 * Also serves as its own view lookup (HasViews) and bean store (BeanHolder); onViewChanged
 * receives this same object and finds widgets through internalFindViewById.
 */
public final class InterestChooserFragment_ extends InterestChooserFragment implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-fragment notifier; onCreate makes it the current one just long enough for init_ to
     * register this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; stays null before the view is created and after onDestroyView,
     * which makes every id lookup return null then.
     */
    private View contentView_;
    /**
     * Argument key; the builder and injectFragmentArguments_ spell the same key as a literal, so
     * all three must be changed together.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";
    /**
     * Beans keyed by their Class, so storing a second bean of the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public InterestChooserFragment_() {
    }

    /**
     * Fragments should be created through this builder, so that arguments are attached before the
     * fragment is added.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Uses a view from the base class if it supplies one; otherwise it inflates the fixed layout
     * with attachToRoot false, because the FragmentManager attaches the returned view itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_interest_chooser, container, false);
        }

        return this.contentView_;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The old notifier is saved here and restored after super.onCreate, so listeners
        // registered during init_ go to this fragment's notifier and not to whatever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Runs before super.onCreate so the skipTutorial flag and the service fields are already
        // set when the base onCreate runs.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    void callClassroomJoin() {
        // Background pattern used by many overrides below: the base method runs on a worker thread
        // with no delay, and any Throwable goes to the default uncaught-exception handler, which
        // on Android normally crashes the process instead of returning to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.callClassroomJoin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }



    @Override
    void fetchData() {

        // The task is built first and then submitted, which behaves the same as the inline form
        // used elsewhere.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, ""){
            public void execute() {
                try {
                    InterestChooserFragment_.super.fetchData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    protected void getProfile(Student student) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.getProfile(student);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void getStudent(UserDTO user) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.getStudent(user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void handleIdpAuthError() {
        // UI-thread pattern: the base method is posted to the main thread with zero delay and no
        // try/catch, so an exception thrown there propagates on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.handleIdpAuthError();
            }
        }, 0L);
    }

    @Override
    protected void handleIdpAuthError(Integer errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.handleIdpAuthError(errorCode);
            }
        }, 0L);
    }

    @Override
    public void handleLinkCredentialError(String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.handleLinkCredentialError(message);
            }
        }, 0L);
    }

    @Override
    public void idpAuthentication(String accessToken) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.idpAuthentication(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void logInWithFacebook() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void loginWithoutUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.loginWithoutUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void notifyLoggedIn(UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.notifyLoggedIn(userDTO);
            }
        }, 0L);
    }

    @Override
    public void notifyLoggedInAndRestartApp(UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.notifyLoggedInAndRestartApp(userDTO);
            }
        }, 0L);
    }

    /**
     * Lets code running in a background task such as fetchData deliver its result to the UI thread
     * through this method.
     */
    @Override
    void notifyUi(ExpressionLearnerDTO expressionLearnerDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.notifyUi(expressionLearnerDTO);
            }
        }, 0L);
    }

    /**
     * Runs after the base teardown; afterwards every bound widget is null until the next
     * onViewChanged, so UI-thread tasks that run late must check for null.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.interestChooserContainer = null;
        this.bottomInterestChooser = null;
        this.topInterestChooser = null;
        this.middleInterestChooser = null;
        this.continueButton = null;
        this.skipButton = null;
        this.interestsLoading = null;
        this.interestScrollContainer = null;
        this.shadowContainer = null;
    }

    @Override
    void onInterestChoosingEnded() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.onInterestChoosingEnded();
            }
        }, 0L);
    }

    @Override
    protected void onJoinFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.onJoinFailed();
            }
        }, 0L);
    }

    /**
     * Each widget is cast to the type its field expects, so a layout change that swaps a view
     * class fails here with ClassCastException. Binding must finish before initBase and initScreen
     * run, since both can read these fields.
     */
    public void onViewChanged(HasViews hasViews) {
        this.interestChooserContainer = (LinearLayout)hasViews.internalFindViewById(R.id.interestChooserContainer);
        this.bottomInterestChooser = (LinearLayout)hasViews.internalFindViewById(R.id.bottomInterestChooser);
        this.topInterestChooser = (LinearLayout)hasViews.internalFindViewById(R.id.topInterestChooser);
        this.middleInterestChooser = (LinearLayout)hasViews.internalFindViewById(R.id.middleInterestChooser);
        this.continueButton = (UxMainButtonView)hasViews.internalFindViewById(R.id.continueButton);
        this.skipButton = (TextView)hasViews.internalFindViewById(R.id.skipButton);
        this.interestsLoading = (ProgressBar)hasViews.internalFindViewById(R.id.interestsLoading);
        this.interestScrollContainer = (HorizontalScrollView)hasViews.internalFindViewById(R.id.interestScrollContainer);
        this.shadowContainer = (FrameLayout)hasViews.internalFindViewById(R.id.shadowContainer);
        // initBase runs before initScreen, so screen setup can rely on whatever the base setup
        // prepared.
        this.initBase();
        this.initScreen();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, when contentView_ is already set, which makes the
        // id lookups in onViewChanged able to succeed.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type T is trusted, and a mismatch only fails where
        // the result is used.
        return this.contentView_ == null?null:(T) contentView_.findViewById(id);
    }

    /**
     * Stores a bean under its class for later getBean calls.
     */
    public <T> void putBean(final Class<T> beanName, final T bean) {
        this.beans_.put(beanName, bean);
    }

    @Override
    public <T> T getBean(final Class<T> beanName) {
        // Returns null for a class that was never stored.
        return (T) this.beans_.get(beanName);
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while this fragment's notifier is current (see onCreate), otherwise
        // onViewChanged would never be called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the arguments before the service lookups, but neither step depends on the other.
        this.injectFragmentArguments_();
        this.app = XeropanApplication_.getInstance();
        // Each manager comes from its class's getInstance_ with the hosting activity as context;
        // getActivity() is non-null here because onCreate runs only while the fragment is
        // attached.
        this.googleApiManager = GoogleApiManager_.getInstance_(this.getActivity());
        this.googleContactsManager = GoogleContactsManager_.getInstance_(this.getActivity());
        this.webServerService = WebServerService_.getInstance_(this.getActivity());
        this.userActionManager = UserActionManager_.getInstance_(this.getActivity());
        // This lookup also receives the fragment itself, unlike the other managers.
        this.dktRedirectManager = DktRedirectManager_.getInstance_(this.getActivity(), this);
        this.salesFlowManager = SalesFlowManager_.getInstance_(this.getActivity());
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // With no arguments, or no "skipTutorial" key, the field keeps the default set by the base
        // class; for example, build() without calling skipTutorial(...) leaves it unchanged.
        if(args != null) {
            if(args.containsKey("skipTutorial")) {
                this.skipTutorial = args.getBoolean("skipTutorial");
            }

        }
    }

    @Override
    protected void registerFCM() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void requestIdpAccessTokenChange(Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void sendInterests() {
        // The task is prepared and then submitted on a worker thread, so the interest selection is
        // sent without blocking the UI thread.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, ""){
            public void execute() {
                try {
                    InterestChooserFragment_.super.sendInterests();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    public void setLoginSettings(UserDTO userDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.setLoginSettings(userDTO);
            }
        }, 0L);
    }

    @Override
    public void setProgressbarVisibility(int visibility) {
        // The visibility value is passed unchanged to the base method on the UI thread, so callers
        // on any thread may use it.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.setProgressbarVisibility(visibility);
            }
        }, 0L);
    }

    @Override
    public void setSelected(String interestName) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.setSelected(interestName);
            }
        }, 0L);
    }

    @Override
    public void startConnect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void startFetchOnUI() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                InterestChooserFragment_.super.startFetchOnUI();
            }
        }, 0L);
    }

    /**
     * Both arguments are captured by the task as they are when the call is made and are used later
     * on the worker thread.
     */
    @Override
    protected void startJoinRequest(ClassRoomDTO classRoom, UserDTO user) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.startJoinRequest(classRoom, user);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void updateInterestChooserHasShown() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    InterestChooserFragment_.super.updateInterestChooserHasShown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }
    /**
     * Builds the fragment with a Bundle of arguments; it returns the subclass typed as
     * InterestChooserFragment, so callers get the threading and binding above.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InterestChooserFragment> {
        public FragmentBuilder_() {
        }

        public InterestChooserFragment build() {
            InterestChooserFragment_ fragment_ = new InterestChooserFragment_();
            // The arguments are attached before the fragment is returned, so
            // injectFragmentArguments_ sees them during onCreate.
            fragment_.setArguments(this.args);
            return fragment_;
        }

        /**
         * Puts the flag under the same key injectFragmentArguments_ reads; it returns the builder
         * so calls can be chained, for example builder().skipTutorial(true).build().
         */
        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            this.args.putBoolean("skipTutorial", skipTutorial);
            return this;
        }
    }
}
