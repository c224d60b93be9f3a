/*
 * Fills ExpressionLearnerDetailsFragment with its arguments, services and views, and moves its
 * request and display methods onto the right threads. onCreate reads the arguments and looks up
 * the services before the superclass's onCreate runs. onViewCreated fires the view notifier, which
 * calls onViewChanged to bind the four views and then run init. The two test requests run on a
 * background executor, while showing a lesson and both error handlers run on the UI thread.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.uielements.ExpressionLearnerViewPager;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.UxMainButtonView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.RetrofitError;

/**
 * ExpressionLearnerDetailsFragment with its arguments, services and views; the requests run in the
 * background and their results on the UI thread.
 */
public final class ExpressionLearnerDetailsFragment_ extends ExpressionLearnerDetailsFragment implements HasViews, OnViewChangedListener {

    /**
     * These bundle keys are shared by the builder's setters and by injectFragmentArguments_; if
     * they did not match, the field would keep its default.
     */
    public static final String SELECTED_TAB_ARG = "selectedTab";
    public static final String TAB_TYPE_ARG = "tabType";
    public static final String CATEGORY_ID_ARG = "categoryId";
    public static final String TITLE_ARG = "title";
    /**
     * Collects the view listeners registered during onCreate and tells them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view from onCreateView; it is null before that call and again after onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one while registering, so this listener
        // attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments and services are set before super.onCreate, so the superclass's onCreate can
        // already use them.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        audioManager = XAudioManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves its field unchanged; categoryId is a boxed Integer, so it may stay
        // null.
        if (args_ != null) {
            if (args_.containsKey(SELECTED_TAB_ARG)) {
                selectedTab = (ExpressionLearnerTab) args_.getSerializable(SELECTED_TAB_ARG);
            }
            if (args_.containsKey(TAB_TYPE_ARG)) {
                tabType = (ExpressionLearnerType) args_.getSerializable(TAB_TYPE_ARG);
            }
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = (Integer) args_.getSerializable(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the details layout is inflated instead, without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_expression_learner_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls init, so init runs only once the
        // views exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy go while the fragment
        // lives on; they are bound again on the next onViewCreated.
        contentView_ = null;
        expressionTabBar = null;
        expressionViewPager = null;
        expressionLearnerHeader = null;
        startLessonButton = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for any id while there is no content view, for example after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        expressionTabBar = (SmartTabLayout) hasViews.internalFindViewById(R.id.expressionTabBar);
        expressionViewPager = (ExpressionLearnerViewPager) hasViews.internalFindViewById(R.id.expressionViewPager);
        expressionLearnerHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.expressionLearnerHeader);
        startLessonButton = (UxMainButtonView) hasViews.internalFindViewById(R.id.startLessonButton);
        // init comes after all four lookups, so it can rely on the bound views.
        init();
    }

    @Override
    protected void getExpressionTest() {
        // Runs the superclass's request on the background executor; any throwable is passed to the
        // default uncaught-exception handler rather than dropped in the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailsFragment_.super.getExpressionTest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getExpressionTestByCategory() {
        // Works the same way as getExpressionTest, but for the request by category.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ExpressionLearnerDetailsFragment_.super.getExpressionTestByCategory();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showExpressionLearner(final LessonDTO lesson) {
        // Runs the superclass's display on the UI thread with no delay, so a background request
        // can call it directly.
        UiThreadExecutor.runTask("", () -> ExpressionLearnerDetailsFragment_.super.showExpressionLearner(lesson), 0L);
    }

    @Override
    void handleError(final RetrofitError error, final SimpleSuccessCallback retryCallback) {
        // Both handleError overloads run the superclass's handling on the UI thread and pass the
        // retry callback through unchanged.
        UiThreadExecutor.runTask("", () -> ExpressionLearnerDetailsFragment_.super.handleError(error, retryCallback), 0L);
    }

    @Override
    void handleError(final String message, final SimpleSuccessCallback retryCallback) {
        UiThreadExecutor.runTask("", () -> ExpressionLearnerDetailsFragment_.super.handleError(message, retryCallback), 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExpressionLearnerDetailsFragment> {

        @Override
        public ExpressionLearnerDetailsFragment build() {
            // Each build creates a new fragment that holds the builder's current argument bundle.
            ExpressionLearnerDetailsFragment_ fragment_ = new ExpressionLearnerDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ selectedTab(ExpressionLearnerTab selectedTab) {
            args.putSerializable(SELECTED_TAB_ARG, selectedTab);
            return this;
        }

        public FragmentBuilder_ tabType(ExpressionLearnerType tabType) {
            args.putSerializable(TAB_TYPE_ARG, tabType);
            return this;
        }

        /**
         * Stored as a Serializable to match the Integer cast in injectFragmentArguments_; a null
         * id reads back as null.
         */
        public FragmentBuilder_ categoryId(Integer categoryId) {
            args.putSerializable(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }
    }
}
