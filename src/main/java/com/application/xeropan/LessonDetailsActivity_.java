/*
 * Wires LessonDetailsActivity to its services, extras, saved state and views. onCreate first fills
 * the service fields from their singletons, copies intent extras into fields and then overlays any
 * saved instance state, all before the base onCreate runs. Only after that does it set the layout,
 * which calls onViewChanged to look up the views and then call setupBase and init. Overridden
 * network methods are handed to a background executor and view-touching methods are posted to the
 * main thread, each delegating to the base implementation. The nested IntentBuilder_ writes the
 * same extra keys and starts the activity, for a result where it can.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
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

/**
 * LessonDetailsActivity with its services, extras, saved state and views bound; the annotated
 * methods run on the UI thread or in the background.
 */
public final class LessonDetailsActivity_ extends LessonDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Extra keys shared by injectExtras_ and IntentBuilder_, so a value set through the builder
   * lands in the matching field; only PUSH_NOTIFICATION_ID_EXTRA and CHAT_PUSH_ID_EXTRA use key
   * strings that differ from their field names.
   */
  public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
  public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
  public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
  public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
  public static final String LESSON_ID_EXTRA = "lessonId";
  public static final String LESSON_NAME_EXTRA = "lessonName";
  public static final String ASSIGNMENT_ID_EXTRA = "assignmentId";
  public static final String LESSON_COMPLETED_EXTRA = "lessonCompleted";
  public static final String LESSON_LOCKED_EXTRA = "lessonLocked";
  public static final String SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA = "showSolvePrevLessonsPopup";
  public static final String LESSON_TYPE_EXTRA = "lessonType";
  public static final String CLASS_ROOM_CODE_EXTRA = "classRoomCode";
  public static final String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
  public static final String PARENT_REQUEST_CODE_EXTRA = "parentRequestCode";
  public static final String THEMATIC_ID_EXTRA = "thematicId";
  public static final String EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA = "expressionLearnerLessonIdForChatbot";
  /**
   * Collects the listeners registered while this activity's onCreate runs and notifies them, this
   * activity included, each time a setContentView override installs a layout.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * One entry per class: a second putBean for the same class replaces the first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  /**
   * Used for the title bar fragment declared in the layout; returns null if the support fragment
   * manager holds no fragment with that id.
   */
  private Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  /**
   * Runs before super.onCreate, so the base class already sees its services, extras and restored
   * state there; registering here attaches this activity to the notifier that onCreate has just
   * installed.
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
    lessonManager = LessonManager_.getInstance_(this);
    tooltipManager = TooltipManager_.getInstance_(this);
    // Extras are applied first and saved state second, so after a recreation the saved values win
    // for every field both of them set.
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  /**
   * Copies only keys present in the intent; a missing key leaves the field at its current value,
   * which on first creation is the Java default (0, false or null), and with no extras at all
   * nothing changes.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
        this.notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
      }
      if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
        this.notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
      }
      if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
        this.pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
      }
      if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
        this.chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
      }
      if (extras_.containsKey(LESSON_ID_EXTRA)) {
        this.lessonId = extras_.getInt(LESSON_ID_EXTRA);
      }
      if (extras_.containsKey(LESSON_NAME_EXTRA)) {
        this.lessonName = extras_.getString(LESSON_NAME_EXTRA);
      }
      if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
        this.assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
      }
      if (extras_.containsKey(LESSON_COMPLETED_EXTRA)) {
        this.lessonCompleted = extras_.getBoolean(LESSON_COMPLETED_EXTRA);
      }
      if (extras_.containsKey(LESSON_LOCKED_EXTRA)) {
        this.lessonLocked = extras_.getBoolean(LESSON_LOCKED_EXTRA);
      }
      if (extras_.containsKey(SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA)) {
        this.showSolvePrevLessonsPopup = extras_.getBoolean(SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA);
      }
      if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
        // Cast back to the enum; a key that is present but holds null yields a null lessonType.
        this.lessonType = (LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA);
      }
      if (extras_.containsKey(CLASS_ROOM_CODE_EXTRA)) {
        this.classRoomCode = extras_.getString(CLASS_ROOM_CODE_EXTRA);
      }
      if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
        this.showClassMatesResults = extras_.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
      }
      if (extras_.containsKey(PARENT_REQUEST_CODE_EXTRA)) {
        this.parentRequestCode = extras_.getInt(PARENT_REQUEST_CODE_EXTRA);
      }
      if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
        this.thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
      }
      if (extras_.containsKey(EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA)) {
        this.expressionLearnerLessonIdForChatbot = extras_.getInt(EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA);
      }
    }
  }

  /**
   * Re-reads the new intent's extras so the fields follow it; keys absent from the new intent keep
   * the values the old intent or the saved state left.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * Null on a first launch, so nothing is overwritten; otherwise every listed field is replaced,
   * and a key missing from the bundle gives 0, false or null rather than keeping the extra's
   * value.
   */
  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    lessonId = savedInstanceState.getInt("lessonId");
    lessonName = savedInstanceState.getString("lessonName");
    assignmentId = savedInstanceState.getString("assignmentId");
    lessonCompleted = savedInstanceState.getBoolean("lessonCompleted");
    lessonLocked = savedInstanceState.getBoolean("lessonLocked");
    showSolvePrevLessonsPopup = savedInstanceState.getBoolean("showSolvePrevLessonsPopup");
    lessonType = ((LessonType) savedInstanceState.getSerializable("lessonType"));
    classRoomCode = savedInstanceState.getString("classRoomCode");
    showClassMatesResults = savedInstanceState.getBoolean("showClassMatesResults");
    parentRequestCode = savedInstanceState.getInt("parentRequestCode");
    thematicId = savedInstanceState.getInt("thematicId");
    expressionLearnerLessonIdForChatbot = savedInstanceState.getInt("expressionLearnerLessonIdForChatbot");
    // cameraLaunched, currentPhotoPath and lessonInfo come only from saved state; the push and
    // notch fields are never saved and, on recreation, come again from the intent through
    // injectExtras_.
    cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
    currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    lessonInfo = ((LessonInfoDTO) savedInstanceState.getSerializable("lessonInfo"));
  }

  /**
   * The notifier swap makes listeners created inside super.onCreate attach to this activity's
   * notifier, and putting the previous one back keeps the swap from outliving this call;
   * setContentView comes last, so views are bound and init runs only after the base onCreate has
   * finished.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    setContentView(R.layout.activity_lesson_details);
  }

  /**
   * Writes exactly the keys restoreSavedInstanceState_ reads; a key added on one side only would
   * be lost or reset to its default on recreation. lessonType and lessonInfo are stored as
   * Serializable.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putInt("lessonId", lessonId);
    savedInstanceState.putString("lessonName", lessonName);
    savedInstanceState.putString("assignmentId", assignmentId);
    savedInstanceState.putBoolean("lessonCompleted", lessonCompleted);
    savedInstanceState.putBoolean("lessonLocked", lessonLocked);
    savedInstanceState.putBoolean("showSolvePrevLessonsPopup", showSolvePrevLessonsPopup);
    savedInstanceState.putSerializable("lessonType", lessonType);
    savedInstanceState.putString("classRoomCode", classRoomCode);
    savedInstanceState.putBoolean("showClassMatesResults", showClassMatesResults);
    savedInstanceState.putInt("parentRequestCode", parentRequestCode);
    savedInstanceState.putInt("thematicId", thematicId);
    savedInstanceState.putInt("expressionLearnerLessonIdForChatbot", expressionLearnerLessonIdForChatbot);
    savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
    savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    savedInstanceState.putSerializable("lessonInfo", lessonInfo);
  }

  /**
   * Each setContentView variant notifies after the layout is set, which runs onViewChanged, and
   * with it setupBase and init, again on every call.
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
   * Unchecked cast: T is decided by the caller's target type, so a view of another type fails with
   * a ClassCastException where the result is assigned, not here.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  /**
   * All view fields and the title bar are assigned before setupBase and init run, because those
   * read them; an id absent from the layout leaves its field null.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    bottomGap = hasViews.internalFindViewById(R.id.bottomGap);
    titleBarContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.titleBarContainer));
    ratingContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.ratingContainer));
    skillsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.skillsContainer));
    expressionsContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.expressionsContainer));
    studentGroupContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.studentGroupContainer));
    classMatesGroupContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.classMatesGroupContainer));
    scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
    startLessonButton = ((UxMainButtonView) hasViews.internalFindViewById(R.id.startLessonButton));
    root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
    resultContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.resultContainer));
    shopContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
    titleBar = ((TitleBar) findSupportFragmentById(R.id.titleBar));
    setupBase();
    init();
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Returns null for a class that was never stored.
   */
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  /**
   * Posted to the main thread, so the call returns at once and the base bind runs later; this lets
   * a caller on a background thread pass the loaded lesson info without touching views itself.
   */
  @Override
  protected void bind(final LessonInfoDTO lessonInfo) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.bind(lessonInfo);
      }
    }, 0);
  }

  /**
   * Returns at once; the base fetchLesson runs on the background executor, and anything it throws
   * goes to the process-wide default uncaught-exception handler instead of being lost inside the
   * executor.
   */
  @Override
  void fetchLesson(final int id) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonDetailsActivity_.super.fetchLesson(id);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Same background hand-off as fetchLesson; lessonId and forLesson are captured as final values
   * for the task.
   */
  @Override
  void fetchLessonInfo(final int lessonId, final boolean forLesson) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonDetailsActivity_.super.fetchLessonInfo(lessonId, forLesson);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Runs the base method off the main thread and passes the callback through unchanged.
   */
  @Override
  public void endTutorial(final Callback<ProfileDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonDetailsActivity_.super.endTutorial(callback);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued on the main thread like bind; the base showPushes runs after the main thread's current
   * work.
   */
  @Override
  public void showPushes() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.showPushes();
      }
    }, 0);
  }

  /**
   * The list reference is captured, not copied, so changes the caller makes to it before the task
   * runs are visible to the task.
   */
  @Override
  public void fetchPushMessages(final ArrayList<Integer> pushIds) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonDetailsActivity_.super.fetchPushMessages(pushIds);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Main-thread hand-off, so it may be called from a background task.
   */
  @Override
  public void checkNotifications() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.checkNotifications();
      }
    }, 0);
  }

  /**
   * The notification object is captured as passed and shown on the main thread.
   */
  @Override
  public void showNotification(final NotificationDTO notification) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.showNotification(notification);
      }
    }, 0);
  }

  /**
   * Posted like the other view methods, so it never runs on the calling background thread.
   */
  @Override
  public void showDktRedirectScreen() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.showDktRedirectScreen();
      }
    }, 0);
  }

  /**
   * The two setOption overloads differ only in the type of data; both run their base version in
   * the background.
   */
  @Override
  public void setOption(final String option, final int data, final Callback<OptionsDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonDetailsActivity_.super.setOption(option, data, callback);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void setOption(final String option, final String data, final Callback<OptionsDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonDetailsActivity_.super.setOption(option, data, callback);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The loading overlay calls are posted too, so show and hide requests made from any thread run
   * on the main thread in the order they were made.
   */
  @Override
  public void showFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.showFullScreenLoading();
      }
    }, 0);
  }

  @Override
  public void showFullScreenLoading(final int delay, final float scale) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.showFullScreenLoading(delay, scale);
      }
    }, 0);
  }

  @Override
  public void hideFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.hideFullScreenLoading();
      }
    }, 0);
  }

  /**
   * The done callback and the animation flag are passed to the base method unchanged.
   */
  @Override
  public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean expeditedAnimation) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.hideFullScreenLoading(doneCallback,expeditedAnimation);
      }
    }, 0);
  }

  @Override
  public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean expeditedAnimation) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonDetailsActivity_.super.hideXLoading(doneCallback,expeditedAnimation);
      }
    }, 0);
  }

  /**
   * Entry points for starting this screen; LessonListActivity uses the Context form, passing
   * itself.
   */
  public static LessonDetailsActivity_.IntentBuilder_ intent(Context context) {
    return new LessonDetailsActivity_.IntentBuilder_(context);
  }

  public static LessonDetailsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new LessonDetailsActivity_.IntentBuilder_(supportFragment);
  }

  public static LessonDetailsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new LessonDetailsActivity_.IntentBuilder_(fragment);
  }

  /**
   * Collects extras into the intent; the fragment given to the constructor, if any, decides which
   * startActivityForResult is used so that the result returns to that fragment.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<LessonDetailsActivity_.IntentBuilder_> {

    /**
     * At most one of these is set, by whichever fragment constructor was used; both stay null with
     * the Context constructor.
     */
    private Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, LessonDetailsActivity_.class);
    }

    /**
     * The fragment's activity becomes the context the intent is built with.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), LessonDetailsActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), LessonDetailsActivity_.class);
      fragment_ = fragment;
    }

    /**
     * Picks the first case that applies: support fragment, platform fragment, an Activity context,
     * else a plain startActivity, where requestCode is dropped and no result comes back. The
     * support fragment path does not pass lastOptions. Example: LessonListActivity passes itself,
     * an Activity, so ActivityCompat starts this screen with code 3000 and its onActivityResult
     * receives the result.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

    /**
     * Each setter writes one extra under the key injectExtras_ reads and returns this builder for
     * chaining.
     */
    public LessonDetailsActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
      return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
    }

    public LessonDetailsActivity_.IntentBuilder_ notchHeight(int notchHeight) {
      return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
    }

    public LessonDetailsActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
      return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
    }

    public LessonDetailsActivity_.IntentBuilder_ chatPushId(int chatPushId) {
      return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
    }

    public LessonDetailsActivity_.IntentBuilder_ lessonId(int lessonId) {
      return super.extra(LESSON_ID_EXTRA, lessonId);
    }

    public LessonDetailsActivity_.IntentBuilder_ lessonName(String lessonName) {
      return super.extra(LESSON_NAME_EXTRA, lessonName);
    }

    public LessonDetailsActivity_.IntentBuilder_ assignmentId(String assignmentId) {
      return super.extra(ASSIGNMENT_ID_EXTRA, assignmentId);
    }

    public LessonDetailsActivity_.IntentBuilder_ lessonCompleted(boolean lessonCompleted) {
      return super.extra(LESSON_COMPLETED_EXTRA, lessonCompleted);
    }

    public LessonDetailsActivity_.IntentBuilder_ lessonLocked(boolean lessonLocked) {
      return super.extra(LESSON_LOCKED_EXTRA, lessonLocked);
    }

    public LessonDetailsActivity_.IntentBuilder_ showSolvePrevLessonsPopup(boolean showSolvePrevLessonsPopup) {
      return super.extra(SHOW_SOLVE_PREV_LESSONS_POPUP_EXTRA, showSolvePrevLessonsPopup);
    }

    /**
     * Stored as Serializable, matching the getSerializable read in injectExtras_.
     */
    public LessonDetailsActivity_.IntentBuilder_ lessonType(LessonType lessonType) {
      return super.extra(LESSON_TYPE_EXTRA, lessonType);
    }

    public LessonDetailsActivity_.IntentBuilder_ classRoomCode(String classRoomCode) {
      return super.extra(CLASS_ROOM_CODE_EXTRA, classRoomCode);
    }

    public LessonDetailsActivity_.IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
      return super.extra(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
    }

    public LessonDetailsActivity_.IntentBuilder_ parentRequestCode(int parentRequestCode) {
      return super.extra(PARENT_REQUEST_CODE_EXTRA, parentRequestCode);
    }

    /**
     * thematicId, unlike the push and notch ids, is also kept in saved state.
     */
    public LessonDetailsActivity_.IntentBuilder_ thematicId(int thematicId) {
      return super.extra(THEMATIC_ID_EXTRA, thematicId);
    }

    public LessonDetailsActivity_.IntentBuilder_ expressionLearnerLessonIdForChatbot(int expressionLearnerLessonIdForChatbot) {
      return super.extra(EXPRESSION_LEARNER_LESSON_ID_FOR_CHATBOT_EXTRA, expressionLearnerLessonIdForChatbot);
    }
  }
}
