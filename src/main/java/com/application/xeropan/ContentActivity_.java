/*
 * Wires up the lesson screen at runtime. onCreate swaps in this activity's notifier and registers
 * itself as the view listener. It then fills the injected beans and the extras before the parent's
 * onCreate, and sets the layout. Every setContentView call notifies the listener, which binds the
 * five views and calls init, so the extras and beans are in place before init reads them. Three
 * UI-thread methods are overridden to queue the parent's body onto the main thread. IntentBuilder_
 * writes each extra under the same key that injectExtras_ reads back.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.SampleTestWebServerService_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.ErrorDialogHelper_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.ContentViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

/**
 * ContentActivity with its beans and extras injected and its views bound. Start it through
 * intent(...).
 */
public final class ContentActivity_ extends ContentActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * These keys are shared by the builder and by injectExtras_; changing one side alone breaks
     * the hand-over of that extra.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String LESSON_TYPE_EXTRA = "lessonType";
    public static final String ID_EXTRA = "id";
    public static final String LESSON_EXTRA = "lesson";
    public static final String START_FROM_CONTENT_START_EXTRA = "startFromContentStart";
    public static final String SAMPLE_LESSON_ID_EXTRA = "sampleLessonId";
    public static final String SAMPLE_LESSON_LANGUAGE_CODE_EXTRA = "sampleLessonLanguageCode";
    public static final String UNKNOWN_EXPRESSION_EXERCISE_EXTRA = "unknownExpressionExercise";
    public static final String CLASS_CODE_EXTRA = "classCode";
    public static final String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public static final String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public static final String THEMATIC_ID_EXTRA = "thematicId";

    /**
     * Collects this activity as the listener for its own view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration during init_ goes to this activity's notifier; the previous notifier is
        // restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Beans and extras are filled before the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and runs init with
        // everything already injected.
        setContentView(R.layout.activity_content);
    }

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
        sampleTestWebServerService = SampleTestWebServerService_.getInstance_(this);
        // Extras come after the beans, as the last step of setup.
        injectExtras_();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its default, such as -1 for sampleLessonId and
        // thematicId.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present overwrite a field; absent keys keep the current value.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(LESSON_TYPE_EXTRA)) {
                // Both serializable extras are cast back to their types.
                lessonType = (LessonType) extras_.getSerializable(LESSON_TYPE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(LESSON_EXTRA)) {
                lesson = (LessonDTO) extras_.getSerializable(LESSON_EXTRA);
            }
            if (extras_.containsKey(START_FROM_CONTENT_START_EXTRA)) {
                startFromContentStart = extras_.getBoolean(START_FROM_CONTENT_START_EXTRA);
            }
            if (extras_.containsKey(SAMPLE_LESSON_ID_EXTRA)) {
                sampleLessonId = extras_.getInt(SAMPLE_LESSON_ID_EXTRA);
            }
            if (extras_.containsKey(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA)) {
                sampleLessonLanguageCode = extras_.getString(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA);
            }
            if (extras_.containsKey(UNKNOWN_EXPRESSION_EXERCISE_EXTRA)) {
                unknownExpressionExercise = extras_.getBoolean(UNKNOWN_EXPRESSION_EXERCISE_EXTRA);
            }
            if (extras_.containsKey(CLASS_CODE_EXTRA)) {
                classCode = extras_.getString(CLASS_CODE_EXTRA);
            }
            if (extras_.containsKey(ASSIGNMENT_ID_EXTRA)) {
                assignmentId = extras_.getString(ASSIGNMENT_ID_EXTRA);
            }
            if (extras_.containsKey(SHOW_CLASS_MATES_RESULTS_EXTRA)) {
                showClassMatesResults = extras_.getBoolean(SHOW_CLASS_MATES_RESULTS_EXTRA);
            }
            if (extras_.containsKey(THEMATIC_ID_EXTRA)) {
                thematicId = extras_.getInt(THEMATIC_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again for the new intent; keys it lacks keep their earlier values.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so every call rebinds the views and runs init
        // again.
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
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by id; an id missing from the layout leaves the field null.
        pager = (ContentViewPager) hasViews.internalFindViewById(R.id.pager);
        contentTitle = (TextView) hasViews.internalFindViewById(R.id.contentTitle);
        contentProgress = (ProgressBar) hasViews.internalFindViewById(R.id.contentProgress);
        grammarButton = (TextView) hasViews.internalFindViewById(R.id.grammarButton);
        evaluationContainer = (FrameLayout) hasViews.internalFindViewById(R.id.evaluationContainer);
        // init runs only after all five views are bound.
        init();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Keyed by class, so putting a second bean of the same class replaces the first.
        beans_.put(beanClass, bean);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    protected void handleError(final RetrofitError error) {
        // The parent's body is queued onto the main thread with no delay, so network callbacks can
        // call this from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // ContentActivity_.super runs the parent's body rather than re-entering this
                // override.
                ContentActivity_.super.handleError(error);
            }
        }, 0L);
    }

    @Override
    protected void showLesson(final LessonDTO lessonDTO) {
        // Same queuing as handleError, here for building the pages.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentActivity_.super.showLesson(lessonDTO);
            }
        }, 0L);
    }

    @Override
    protected void showResult(final LessonResultResponse response) {
        // Same queuing, here for binding the server's answer to the evaluation screen.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentActivity_.super.showResult(response);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set only when the builder is made from a fragment, so that the fragment receives the
         * result.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContentActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached to
            // one.
            super(fragment.getActivity(), ContentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to the fragment that built the intent, else to the activity; a
            // non-activity context cannot take one and the screen is only started.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter wraps the context the screen was started from.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under its key and returns the builder, so calls can be
         * chained before start.
         */
        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ lessonType(LessonType lessonType) {
            return super.extra(LESSON_TYPE_EXTRA, lessonType);
        }

        public IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        public IntentBuilder_ lesson(LessonDTO lesson) {
            return super.extra(LESSON_EXTRA, lesson);
        }

        public IntentBuilder_ startFromContentStart(boolean startFromContentStart) {
            return super.extra(START_FROM_CONTENT_START_EXTRA, startFromContentStart);
        }

        public IntentBuilder_ sampleLessonId(int sampleLessonId) {
            return super.extra(SAMPLE_LESSON_ID_EXTRA, sampleLessonId);
        }

        public IntentBuilder_ sampleLessonLanguageCode(String sampleLessonLanguageCode) {
            return super.extra(SAMPLE_LESSON_LANGUAGE_CODE_EXTRA, sampleLessonLanguageCode);
        }

        public IntentBuilder_ unknownExpressionExercise(boolean unknownExpressionExercise) {
            return super.extra(UNKNOWN_EXPRESSION_EXERCISE_EXTRA, unknownExpressionExercise);
        }

        public IntentBuilder_ classCode(String classCode) {
            // The literal key is the same string as CLASS_CODE_EXTRA, so injectExtras_ finds the
            // value.
            return super.extra("classCode", classCode);
        }

        public IntentBuilder_ assignmentId(String assignmentId) {
            return super.extra("assignmentId", assignmentId);
        }

        public IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
            return super.extra("showClassMatesResults", showClassMatesResults);
        }

        public IntentBuilder_ thematicId(int thematicId) {
            // Left uncalled, the screen keeps thematicId at -1 and sends no thematic id.
            return super.extra("thematicId", thematicId);
        }
    }
}
