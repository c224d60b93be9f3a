/*
 * Extends AuthFragment by filling in its dependencies, arguments and views, and by moving several
 * of its methods onto background or UI threads with AndroidAnnotations executors. During onCreate
 * it installs its own view-change notifier and registers itself with it. It then copies bundle
 * arguments into inherited fields and fetches managers tied to the hosting activity. Once the view
 * exists, onViewChanged looks up each child view and then calls initBase and init. The nested
 * builder packs arguments into a Bundle that injectFragmentArguments_ reads back under the same
 * keys. Wrapped methods return to their caller at once, and the superclass body runs later on the
 * chosen thread.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.AuthProviderManager_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.models.dto.UserDTO;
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

public final class AuthFragment_
  extends AuthFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * These keys are shared by the builder setters and injectFragmentArguments_, so renaming one
   * side alone makes the value silently absent.
   */
  public final static String CLOSE_BY_LOGIN_ATTEMPT_ARG = "closeByLoginAttempt";
  public final static String OPENED_BY_DEFAULT_ARG = "openedByDefault";
  public final static String PADDING_BOTTOM_ARG = "paddingBottom";
  public final static String SHOW_BORDER_ARG = "showBorder";
  public final static String SKIP_TUTORIAL_ARG = "skipTutorial";
  public final static String WITH_DIVIDER_ARG = "withDivider";
  /**
   * Collects the listeners registered while onCreate runs and is fired from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view used for child lookups; it is null before onCreateView and after onDestroyView.
   */
  private View contentView_;
  /**
   * Per-instance store keyed by class; getBean returns null for a class that was never put.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

  public static AuthFragment_.FragmentBuilder_ builder() {
    return new AuthFragment_.FragmentBuilder_();
  }

  @Override
  public void onCreate(android.os.Bundle savedInstanceState) {
    // The static notifier is swapped so that the registration in init_ lands in this instance's
    // notifier. The previous one is restored afterwards, so whatever was active before this call
    // is kept.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the superclass already sees injected arguments and managers
    // there.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // The manager lookups below call getActivity(), so they rely on the fragment being attached by
    // onCreate.
    app = XeropanApplication_.getInstance();
    googleApiManager = GoogleApiManager_.getInstance_(getActivity());
    googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
    webServerService = WebServerService_.getInstance_(getActivity());
    userActionManager = UserActionManager_.getInstance_(getActivity());
    // Unlike the other managers, this one is also handed this fragment.
    dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
    authProviderManager = AuthProviderManager_.getInstance_(getActivity());
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    // When there is no bundle or no key, the field keeps whatever value AuthFragment gives it.
    if (args_!= null) {
      if (args_.containsKey(SKIP_TUTORIAL_ARG)) {
        skipTutorial = args_.getBoolean(SKIP_TUTORIAL_ARG);
      }
      if (args_.containsKey(OPENED_BY_DEFAULT_ARG)) {
        openedByDefault = args_.getBoolean(OPENED_BY_DEFAULT_ARG);
      }
      if (args_.containsKey(SHOW_BORDER_ARG)) {
        showBorder = args_.getBoolean(SHOW_BORDER_ARG);
      }
      if (args_.containsKey(CLOSE_BY_LOGIN_ATTEMPT_ARG)) {
        closeByLoginAttempt = args_.getBoolean(CLOSE_BY_LOGIN_ATTEMPT_ARG);
      }
      if (args_.containsKey(PADDING_BOTTOM_ARG)) {
        // This is the only argument read as an int; all the others are booleans.
        paddingBottom = args_.getInt(PADDING_BOTTOM_ARG);
      }
      if (args_.containsKey(WITH_DIVIDER_ARG)) {
        withDivider = args_.getBoolean(WITH_DIVIDER_ARG);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass gets the first chance to supply a view, and fragment_auth is inflated only
    // when it returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_auth, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after the superclass has finished its own view setup.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public<T >T getBean(Class<T> beanClass) {
    // Unchecked cast: a bean stored under a mismatched class fails with ClassCastException at the
    // caller, not here.
    return ((T) beans_.get(beanClass));
  }

  public<T >void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops every view reference so the fragment does not keep the destroyed hierarchy. Until
    // onViewChanged runs again, these fields read null.
    contentView_ = null;
    this.profileLoginRoot = null;
    this.uxFacebookLoginButton = null;
    this.uxGoogleLoginButton = null;
    this.uxDktLoginButton = null;
    this.footerText = null;
    this.contentRoot = null;
    this.descriptionLabel = null;
    this.closeButton = null;
    this.buttonContainer = null;
    this.headerText = null;
    this.bottomPaddingView = null;
    this.divider = null;
  }

  @Override
  public<T extends View >T internalFindViewById(int id) {
    // With no content view, for example after onDestroyView, every lookup returns null instead of
    // throwing.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id missing from the inflated layout leaves its field null, and the cast on each line
    // below also accepts null.
    this.profileLoginRoot = hasViews.internalFindViewById(R.id.profileLoginRoot);
    this.uxFacebookLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxFacebookLoginButton));
    this.uxGoogleLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxGoogleLoginButton));
    this.uxDktLoginButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.uxDktLoginButton));
    this.footerText = ((TextView) hasViews.internalFindViewById(R.id.footerText));
    this.contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
    this.descriptionLabel = ((TextView) hasViews.internalFindViewById(R.id.descriptionLabel));
    this.closeButton = ((ImageView) hasViews.internalFindViewById(R.id.closeButton));
    this.buttonContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.buttonContainer));
    this.headerText = ((TextView) hasViews.internalFindViewById(R.id.headerText));
    this.bottomPaddingView = ((FrameLayout) hasViews.internalFindViewById(R.id.bottomPaddingView));
    this.divider = hasViews.internalFindViewById(R.id.divider);
    // initBase and then init run only after every view field is assigned, so both can use them.
    initBase();
    init();
  }

  /**
   * Arguments accumulate in the inherited args bundle until build attaches it.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<AuthFragment_.FragmentBuilder_, AuthFragment>
  {


    @Override
    public AuthFragment build() {
      // Always creates AuthFragment_, even though the declared type is AuthFragment, so the
      // injection above takes place. Only keys set on this builder are present.
      AuthFragment_ fragment_ = new AuthFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Each setter stores one key and returns this for chaining. For example,
     * builder().skipTutorial(true).paddingBottom(16).build() stores two keys and leaves the other
     * four unset.
     */
    public AuthFragment_.FragmentBuilder_ closeByLoginAttempt(boolean closeByLoginAttempt) {
      args.putBoolean(CLOSE_BY_LOGIN_ATTEMPT_ARG, closeByLoginAttempt);
      return this;
    }

    public AuthFragment_.FragmentBuilder_ openedByDefault(boolean openedByDefault) {
      args.putBoolean(OPENED_BY_DEFAULT_ARG, openedByDefault);
      return this;
    }

    public AuthFragment_.FragmentBuilder_ paddingBottom(int paddingBottom) {
      args.putInt(PADDING_BOTTOM_ARG, paddingBottom);
      return this;
    }

    public AuthFragment_.FragmentBuilder_ showBorder(boolean showBorder) {
      args.putBoolean(SHOW_BORDER_ARG, showBorder);
      return this;
    }

    public AuthFragment_.FragmentBuilder_ skipTutorial(boolean skipTutorial) {
      args.putBoolean(SKIP_TUTORIAL_ARG, skipTutorial);
      return this;
    }

    public AuthFragment_.FragmentBuilder_ withDivider(boolean withDivider) {
      args.putBoolean(WITH_DIVIDER_ARG, withDivider);
      return this;
    }

  }

  @Override
  void getStudent(final UserDTO user) {
    // The superclass body runs on a BackgroundExecutor worker, so the caller gets no result and
    // must not expect the student to be loaded on return.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.getStudent(user);
        } catch (final Throwable e) {
          // Any Throwable from the worker goes to the default uncaught handler instead of
          // vanishing inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

  @Override
  protected void handleIdpAuthError() {
    // Posted to the UI thread with zero delay, so the error handling runs after the current call
    // returns even when invoked on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AuthFragment_.super.handleIdpAuthError();
      }

    }
    , 0L);
  }

  @Override
  protected void handleIdpAuthError(final Integer errorCode) {
    // Same UI-thread posting; errorCode is captured as final for the runnable and may be null
    // since it is an Integer.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AuthFragment_.super.handleIdpAuthError(errorCode);
      }

    }
    , 0L);
  }

  @Override
  public void handleLinkCredentialError(final String message) {
    // message is captured for the runnable and handled on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AuthFragment_.super.handleLinkCredentialError(message);
      }

    }
    , 0L);
  }

  @Override
  public void idpAuthentication(final String accessToken) {
    // The token exchange runs off the main thread, and a failure is reported through the uncaught
    // handler rather than to the caller.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.idpAuthentication(accessToken);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

  @Override
  protected void logInWithFacebook() {
    // The Facebook login path runs on a worker thread, as do getStudent and idpAuthentication.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.logInWithFacebook();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

  @Override
  protected void loginWithoutUser() {
    // Runs on a worker thread, so the caller cannot observe completion directly.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.loginWithoutUser();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

  @Override
  public void notifyLoggedIn(final UserDTO user) {
    // Login completion is delivered on the UI thread, even when reached from a background method
    // above.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AuthFragment_.super.notifyLoggedIn(user);
      }

    }
    , 0L);
  }

  @Override
  public void notifyLoggedInAndRestartApp(final UserDTO user) {
    // Posted to the UI thread in the same way as notifyLoggedIn.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AuthFragment_.super.notifyLoggedInAndRestartApp(user);
      }

    }
    , 0L);
  }

  @Override
  protected void registerFCM() {
    // Registration runs on a worker thread, and errors go to the default uncaught handler.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.registerFCM();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

  @Override
  public void requestIdpAccessTokenChange(final android.content.Intent data) {
    // The Intent reference is captured for the worker thread, so it must not be changed before the
    // task runs.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.requestIdpAccessTokenChange(data);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

  @Override
  public void setLoginSettings(final UserDTO user) {
    // Settings are applied on the UI thread, so they can touch the views assigned in
    // onViewChanged.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        AuthFragment_.super.setLoginSettings(user);
      }

    }
    , 0L);
  }

  @Override
  public void startConnect() {
    // Connection setup runs in the background like the other task-wrapped methods, and the call
    // returns immediately.
    BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          AuthFragment_.super.startConnect();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    ;
    BackgroundExecutor.execute(task_);
  }

}
