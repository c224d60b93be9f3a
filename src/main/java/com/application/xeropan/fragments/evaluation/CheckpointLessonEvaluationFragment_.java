/*
 * Subclass of CheckpointLessonEvaluationFragment that supplies view lookup, service setup,
 * argument injection, lifecycle wiring and main-thread dispatch for its parent. onCreate installs
 * this instance's notifier around init_, so the fragment registers as its own view listener, reads
 * lessonNumber from its arguments and receives its application and manager fields before the
 * parent's onCreate runs. onCreateView stores the root view, and onViewCreated triggers
 * onViewChanged to bind seven view fields; onDestroyView clears them. The display methods post the
 * parent's versions to the main thread, and the builder writes lessonNumber into the bundle that
 * init_ later reads.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckpointLessonEvaluationFragment_
    extends CheckpointLessonEvaluationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's lessonNumber setter and injectFragmentArguments_; both
     * also spell the literal out, so a change must touch all three places.
     */
    public static final String LESSON_NUMBER_ARG = "lessonNumber";
    /**
     * Receives the listeners registered in init_ while onCreate has swapped it in as the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById; null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance class-keyed storage for the BeanHolder methods.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * The builder's build creates this subclass, so the argument injection and view binding below
     * take effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no view, so lookups made before creation or after destruction
        // set fields to null.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast; a view of the wrong type fails with ClassCastException at the assignment
        // in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Routes registration in init_ to this fragment's notifier; the previous notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so lessonNumber and the manager fields are set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a view from the parent; otherwise inflates fragment_base_evaluation unattached,
        // leaving the framework to add it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing after the parent's teardown lets the parent still reach the views; nulling them
        // releases the destroyed hierarchy while the fragment object lives on.
        super.onDestroyView();
        contentView_ = null;
        bottomHint = null;
        tooltipContainer = null;
        root = null;
        scrollView = null;
        doneButton = null;
        fragmentContainer = null;
        continueWithLessonsRecyclerView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field becomes null if its id is absent from the current view.
        bottomHint = ((TextView) hasViews.internalFindViewById(R.id.bottomHint));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonViewWithSecondary) hasViews.internalFindViewById(R.id.doneButton));
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        continueWithLessonsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound only after the parent's onViewCreated returns, when notifyViewChanged
        // calls onViewChanged on the listeners registered in init_.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; missing keys give null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster) {
        // The parent's bind is scheduled on the main thread with zero delay, with the final
        // arguments captured by the Runnable, instead of running on the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster);
            }
        }
        , 0);

    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.dismissLoading();
            }
        }
        , 0);

    }

    private void init_(Bundle savedInstanceState) {
        // Registration must come first so this fragment is on the notifier that onViewCreated will
        // later notify.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before the services are fetched and before the parent's onCreate; for
        // example builder().lessonNumber(3).build() yields lessonNumber 3 by the time the parent's
        // onCreate runs.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        // getInstance_ needs getActivity(), which is non-null here because onCreate runs on an
        // attached fragment.
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }
        , 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }
        , 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }
        , 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }
        , 0);

    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CheckpointLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }
        , 0);

    }

    private void injectFragmentArguments_() {
        // With no bundle, or a bundle lacking the key, lessonNumber keeps whatever value it
        // already had.
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            if (args_.containsKey("lessonNumber")) {
                // getInt reads the value the builder stored with putInt under the same key.
                lessonNumber = args_.getInt("lessonNumber");
            }
        }
    }

    /**
     * The args bundle belongs to the FragmentBuilder base and is handed to the fragment in build.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CheckpointLessonEvaluationFragment> {

        public CheckpointLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            // Returns the builder so calls can be chained, as in
            // builder().lessonNumber(3).build().
            args.putInt("lessonNumber", lessonNumber);
            return this;
        }

        @Override
        public CheckpointLessonEvaluationFragment build() {
            CheckpointLessonEvaluationFragment_ fragment_ = new CheckpointLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
