/*
 * A final subclass of ContactLoginFragment that carries out its AndroidAnnotations wiring. In
 * onCreate it reads the fragment arguments and fetches the injected managers; once the view exists
 * it looks up the two views and calls initBase and then init. Overrides move many inherited
 * methods onto the UI thread through UiThreadExecutor or onto BackgroundExecutor. FragmentBuilder_
 * creates instances whose argument bundle carries mode and skipTutorial.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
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

public final class ContactLoginFragment_ extends ContactLoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered while init_ runs, so onViewCreated can notify this fragment
     * alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Per-fragment bean storage keyed by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Arguments are read before super.onCreate runs, so mode is set before init uses it; the
     * managers are fetched through the attached activity, and DktRedirectManager also receives
     * this fragment.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    /**
     * Falls back to inflating fragment_contact_invite when the superclass gives no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_invite, container, false);
        }
        return contentView_;
    }

    /**
     * Nulling the views makes later calls such as resetButton, clear and handleLinkCredentialError
     * see null and skip their view work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        loginText = null;
        loginButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers into it, then restores the previous
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up before initBase and init, because init calls bind, which uses
        // loginButton and loginText.
        loginText = (TextView) hasViews.internalFindViewById(R.id.loginText);
        loginButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.loginButton);
        initBase();
        init();
    }

    /**
     * Only keys present in the bundle overwrite fields; a missing mode key keeps the FACEBOOK
     * default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
                skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
            }
            if (args_.containsKey(MODE_ARG)) {
                mode = ((Mode) args_.getSerializable(MODE_ARG));
            }
        }
    }

    /**
     * Returns null before onCreateView and after onDestroyView; the cast to T is unchecked.
     */
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Posted to the UI thread, so the call from the Retrofit success callback in getStudent does
     * its event and dialog work there.
     */
    @Override
    void doAfterSuccessfulLogin() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.doAfterSuccessfulLogin();
            }
        }
        , 0);
    }

    /**
     * Runs on BackgroundExecutor; any Throwable goes to the default uncaught exception handler
     * instead of staying inside the executor task.
     */
    @Override
    void getStudent(final int userId) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.getStudent(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * Same background pattern as getStudent, with errors passed to the default uncaught handler.
     */
    @Override
    public void startConnect() {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * Same background pattern as getStudent.
     */
    @Override
    protected void registerFCM() {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * The access token is captured in the task and passed unchanged to the superclass on the
     * background thread.
     */
    @Override
    public void idpAuthentication(final String accessToken) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.idpAuthentication(accessToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * Error handling for identity-provider auth is moved to the UI thread, where dialogs and views
     * can be touched.
     */
    @Override
    protected void handleIdpAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.handleIdpAuthError();
            }
        }
        , 0);
    }

    /**
     * Same UI-thread hop as the overload without an error code, passing the possibly null code
     * through.
     */
    @Override
    protected void handleIdpAuthError(final Integer errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.handleIdpAuthError(errorCode);
            }
        }, 0);
    }

    /**
     * The result Intent is handed to the superclass on a background thread.
     */
    @Override
    public void requestIdpAccessTokenChange(final Intent data) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * Lookup into beans_ by exact class, with an unchecked cast.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    /**
     * A later put for the same class replaces the earlier bean.
     */
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Same background pattern as getStudent.
     */
    @Override
    protected void loginWithoutUser() {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.loginWithoutUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * Runs on the UI thread after the posts already queued, so it does not complete inside
     * notifyLoggedIn's own call.
     */
    @Override
    public void setLoginSettings(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.setLoginSettings(user);
            }
        }
        , 0);
    }

    /**
     * Facebook login starts off the UI thread; facebookLogin shows the loading view first on the
     * calling thread.
     */
    @Override
    protected void logInWithFacebook() {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactLoginFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task);
    }

    /**
     * Posted to the UI thread so the base method can reset loginButton there.
     */
    @Override
    public void handleLinkCredentialError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.handleLinkCredentialError(error);
            }
        }, 0);
    }

    /**
     * Posted even when called from the UI thread; the superclass method then null-checks
     * loginButton.
     */
    @Override
    protected void resetButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.resetButton();
            }
        }, 0);
    }

    /**
     * Posted to the UI thread, so callers on other threads and retries from the error dialog all
     * run the login handling there.
     */
    @Override
    public void notifyLoggedIn(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.notifyLoggedIn(user);
            }
        }
        , 0);
    }

    /**
     * Same UI-thread hop as notifyLoggedIn.
     */
    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO user) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactLoginFragment_.super.notifyLoggedInAndRestartApp(user);
            }
        }, 0);
    }

    /**
     * The mode argument.
     */
    public final static String MODE_ARG = "mode";
    /**
     * The skip_tutorial argument.
     */
    public final static String SKIP_TUTORIAL_ARG = "skipTutorial";

    /**
     * Entry point for creating the fragment with its arguments.
     */
    public static ContactLoginFragment_.FragmentBuilder_ builder() {
        return new ContactLoginFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactLoginFragment_.FragmentBuilder_, ContactLoginFragment>
    {


        @Override
        public ContactLoginFragment build() {
            // Always builds a ContactLoginFragment_, so the wiring above applies, and attaches the
            // collected argument bundle.
            ContactLoginFragment_ fragment_ = new ContactLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactLoginFragment_.FragmentBuilder_ mode(Mode mode) {
            // Stored as Serializable under MODE_ARG, which injectFragmentArguments_ reads back.
            args.putSerializable(MODE_ARG, mode);
            return this;
        }

        public ContactLoginFragment_.FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            // Stored under SKIP_TUTORIAL_ARG and copied into the inherited skipTutorial field when
            // the fragment is created.
            args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
            return this;
        }

    }

}
