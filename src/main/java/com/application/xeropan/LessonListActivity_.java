/*
 * Prepares the lesson-list screen in a fixed order: before the parent's onCreate runs, init_ fills
 * the service fields, copies launch extras and restores saved state, and once the layout is set,
 * onViewChanged binds the views and the title bar fragment and then calls setupBase and init. Most
 * of the other overrides run the parent's method on a background thread or on the main thread, so
 * callers may invoke them from any thread. The nested IntentBuilder_ writes launch extras under
 * the same keys that injectExtras_ reads back. A class-keyed map stores beans handed in through
 * putBean.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.view.ProBannerView;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.IslandRes;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.facebook.shimmer.ShimmerFrameLayout;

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

public final class LessonListActivity_ extends LessonListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
   * so a key must change on both sides together; ILLUSTRATION_NAME_EXTRA is also the saved-state
   * key for illustrationName.
   */
  public static final String CHAT_PUSH_ID_EXTRA = "chat_push_id_key";
  public static final String ID_EXTRA = "id";
  public static final String ILLUSTRATION_NAME_EXTRA = "illustrationName";
  public static final String LAST_LESSON_ID_EXTRA = "lastLessonId";
  public static final String NOTCH_HEIGHT_EXTRA = "notchHeight";
  public static final String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
  public static final String PUSH_NOTIFICATION_ID_EXTRA = "notification_id_key";
  /**
   * Collects the listeners registered while init_ runs, because onCreate installs it as the
   * current static notifier for that span; setContentView later fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Backing store for putBean/getBean; holds one bean per class, so a second put for the same
   * class replaces the first.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  private Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  /**
   * Registers this activity first, so that it is in onViewChangedNotifier_ when setContentView
   * fires. Service fields are filled before super.onCreate, so the parent's onCreate can already
   * use them. Extras are read before saved state, so a restored illustrationName replaces the one
   * from the intent.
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
    tooltipManager = TooltipManager_.getInstance_(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  /**
   * Each field is copied only when its key is present; a missing key leaves the field's current
   * value, which is the parent's initial value on first launch or the earlier value after
   * setIntent. With no extras at all, nothing changes.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
        this.notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
      }
      if (extras_.containsKey(NOTCH_HEIGHT_EXTRA)) {
        this.notchHeight = extras_.getInt(NOTCH_HEIGHT_EXTRA);
      }
      if (extras_.containsKey(PUSH_NOTIFICATION_ID_EXTRA)) {
        pushNotificationId = extras_.getInt(PUSH_NOTIFICATION_ID_EXTRA);
      }
      if (extras_.containsKey(CHAT_PUSH_ID_EXTRA)) {
        chatPushId = extras_.getInt(CHAT_PUSH_ID_EXTRA);
      }
      if (extras_.containsKey(ID_EXTRA)) {
        id = extras_.getInt(ID_EXTRA);
      }
      if (extras_.containsKey(LAST_LESSON_ID_EXTRA)) {
        lastLessonId = extras_.getInt(LAST_LESSON_ID_EXTRA);
      }
      if (extras_.containsKey(ILLUSTRATION_NAME_EXTRA)) {
        illustrationName = extras_.getString(ILLUSTRATION_NAME_EXTRA);
      }
    }
  }

  /**
   * Reads extras again so that values from a newer intent replace the stored ones; keys absent
   * from the new intent keep their previous values.
   */
  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    injectExtras_();
  }

  /**
   * On a first launch the bundle is null and nothing is restored. The keys here must match those
   * written in onSaveInstanceState.
   */
  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    cameraLaunched = savedInstanceState.getBoolean("cameraLaunched");
    currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
    illustrationName = savedInstanceState.getString(ILLUSTRATION_NAME_EXTRA);
    // If the bundle holds no "islandRes" entry, getSerializable yields null and the cast keeps it
    // null.
    islandRes = ((IslandRes) savedInstanceState.getSerializable("islandRes"));
  }

  /**
   * Swaps in this activity's notifier only around init_ and super.onCreate, then puts the previous
   * one back. The layout is set after super.onCreate, so the view fields are still unbound while
   * the parent's onCreate runs; they are filled only when setContentView triggers onViewChanged.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    setContentView(R.layout.activity_lesson_list);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putBoolean("cameraLaunched", cameraLaunched);
    savedInstanceState.putString("currentPhotoPath", currentPhotoPath);
    savedInstanceState.putString(ILLUSTRATION_NAME_EXTRA, illustrationName);
    savedInstanceState.putSerializable("islandRes", islandRes);
  }

  /**
   * Every setContentView overload notifies listeners, so replacing the content view binds the view
   * fields again and runs setupBase and init again.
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
   * Unchecked cast: a view of the wrong type only fails with ClassCastException where the caller
   * assigns the result.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  /**
   * Looks up views on the supplied HasViews; an id missing from the layout leaves its field null.
   * The title bar is a fragment, so it comes from the support fragment manager rather than from
   * the view tree. setupBase and init run only after every field is assigned.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mainRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.mainRoot));
    lessonsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.lessonsRecyclerView));
    tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
    thematicProBanner = ((ProBannerView) hasViews.internalFindViewById(R.id.thematicProBanner));
    root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
    contentRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.contentRoot));
    coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
    shimmerLayout = ((ShimmerFrameLayout) hasViews.internalFindViewById(R.id.shimmerLayout));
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
   * Runs the parent's request on a background thread and returns at once; the result reaches the
   * caller only through callback. Any throwable is passed to the default uncaught-exception
   * handler instead of being swallowed, so a failure still surfaces.
   */
  @Override
  public void endTutorial(final Callback<ProfileDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonListActivity_.super.endTutorial(callback);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Posts the parent's call to the main thread, so code reached from a background task can still
   * update the UI here.
   */
  @Override
  public void showPushes() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.showPushes();
      }
    }, 0);
  }

  /**
   * The list reference is captured as passed; the parent reads it later on the background thread.
   */
  @Override
  public void fetchPushMessages(final ArrayList<Integer> pushIds) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonListActivity_.super.fetchPushMessages(pushIds);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Main-thread hop, as with showPushes.
   */
  @Override
  public void checkNotifications() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.checkNotifications();
      }
    }, 0);
  }

  @Override
  public void showNotification(final NotificationDTO notification) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.showNotification(notification);
      }
    }, 0);
  }

  /**
   * Binding goes through the main thread because it touches RecyclerView state, and callers such
   * as network callbacks may run elsewhere.
   */
  @Override
  protected void bindThematicList(final ThematicDTO thematicDTO) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.bindThematicList(thematicDTO);
      }
    }, 0);
  }

  @Override
  public void showDktRedirectScreen() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.showDktRedirectScreen();
      }
    }, 0);
  }

  /**
   * lastPosition is captured at call time; the scroll itself happens when the main thread runs the
   * task.
   */
  @Override
  public void scrollOnUI(final int lastPosition) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.scrollOnUI(lastPosition);
      }
    }, 0);
  }

  /**
   * Both setOption overloads work alike, one for int data and one for String data: the parent's
   * request runs on a background thread, and its outcome comes back through callback.
   */
  @Override
  public void setOption(final String option, final int data, final Callback<OptionsDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          LessonListActivity_.super.setOption(option, data, callback);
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
          LessonListActivity_.super.setOption(option, data, callback);
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The loading overlay overloads all hop to the main thread, so show and hide calls from
   * different threads run there in the order they were posted.
   */
  @Override
  public void showFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.showFullScreenLoading();
      }
    }, 0);
  }

  @Override
  public void showFullScreenLoading(final int delay, final float scale) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.showFullScreenLoading(delay, scale);
      }
    }, 0);
  }

  @Override
  public void hideFullScreenLoading() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.hideFullScreenLoading();
      }
    }, 0);
  }

  /**
   * doneCallback and expeditedAnimation are passed through unchanged once the main thread runs the
   * task.
   */
  @Override
  public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean expeditedAnimation) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.hideFullScreenLoading(doneCallback,expeditedAnimation);
      }
    }, 0);
  }

  @Override
  public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback, final boolean expeditedAnimation) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        LessonListActivity_.super.hideXLoading(doneCallback,expeditedAnimation);
      }
    }, 0);
  }

  /**
   * Entry points for building a launch intent from a Context, a support Fragment or a platform
   * Fragment; each returns a builder for chaining extras.
   */
  public static LessonListActivity_.IntentBuilder_ intent(Context context) {
    return new LessonListActivity_.IntentBuilder_(context);
  }

  public static LessonListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new LessonListActivity_.IntentBuilder_(supportFragment);
  }

  public static LessonListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new LessonListActivity_.IntentBuilder_(fragment);
  }

  /**
   * Builds the launch intent for this activity and chooses who starts it, so that any result
   * reaches the right caller.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static class IntentBuilder_
      extends ActivityIntentBuilder<LessonListActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, LessonListActivity_.class);
    }

    /**
     * The builder takes the fragment's activity as context and keeps the fragment, so
     * startForResult can route the result back to the fragment.
     */
    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), LessonListActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      super(fragment.getActivity(), LessonListActivity_.class);
      fragment_ = fragment;
    }

    /**
     * Checks the support fragment first, then the platform fragment, then the context. A context
     * that is an Activity starts for a result; any other context falls back to a plain
     * startActivity, where requestCode has no effect and no result is delivered.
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
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // The returned starter wraps the builder's context for follow-up calls after launch.
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its value under the key that injectExtras_ reads and returns the builder,
     * e.g. intent(ctx).id(5).lastLessonId(3) leaves id 5 and lastLessonId 3 in the started
     * activity.
     */
    public LessonListActivity_.IntentBuilder_ pushNotificationId(int pushNotificationId) {
      return super.extra(PUSH_NOTIFICATION_ID_EXTRA, pushNotificationId);
    }

    public LessonListActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
      return super.extra(NOTIFICATION_ID_FROM_PUSH_EXTRA, notificationIdFromPush);
    }

    public LessonListActivity_.IntentBuilder_ notchHeight(int notchHeight) {
      return super.extra(NOTCH_HEIGHT_EXTRA, notchHeight);
    }

    public LessonListActivity_.IntentBuilder_ chatPushId(int chatPushId) {
      return super.extra(CHAT_PUSH_ID_EXTRA, chatPushId);
    }

    public LessonListActivity_.IntentBuilder_ id(int id) {
      return super.extra(ID_EXTRA, id);
    }

    public LessonListActivity_.IntentBuilder_ lastLessonId(int lastLessonId) {
      return super.extra(LAST_LESSON_ID_EXTRA, lastLessonId);
    }

    /**
     * A null name is stored as is, and injectExtras_ then copies null into illustrationName
     * because the key is present.
     */
    public LessonListActivity_.IntentBuilder_ illustrationName(String illustrationName) {
      return super.extra(ILLUSTRATION_NAME_EXTRA, illustrationName);
    }
  }
}
