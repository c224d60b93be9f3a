/*
 * Concrete subclass that does the wiring for RandomLessonEvaluationFragment. It inflates the
 * shared evaluation layout, looks up the view fields after the view is created, fills the service
 * and manager fields, and copies the lessonNumber argument during onCreate. Methods meant for the
 * UI thread are overridden to post the parent implementation through UiThreadExecutor, so callers
 * may invoke them from any thread. onDestroyView drops every view reference, and FragmentBuilder_
 * creates an instance with its arguments.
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
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class RandomLessonEvaluationFragment_
    extends RandomLessonEvaluationFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Uses any view the parent returns and inflates fragment_base_evaluation only when that is
     * null. attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container,savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }

        return contentView_;
    }

    /**
     * After the parent's teardown, drops the content view and every looked-up view so nothing
     * keeps the destroyed hierarchy alive; onViewChanged fills them again if a new view is
     * created.
     */
    @Override
    public void onDestroyView() {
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

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Swaps in this fragment's notifier so the registration inside init_ lands on it. init_ runs
     * before the parent's onCreate so the argument and service fields are already set when that
     * code runs. The previous notifier is then restored for other components.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Registers this fragment for view-change callbacks, reads the arguments, then fetches the
     * application and each service or manager through its getInstance_ accessor with the current
     * activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    /**
     * The notification follows the parent's onViewCreated, so the view fields are still unset
     * while that parent code runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Looks up each field by id in the current content view. An id missing from the layout leaves
     * its field null, and a cast throws if the view with that id has another type.
     */
    @Override
    public void onViewChanged(HasViews views) {
        bottomHint = (TextView) views.internalFindViewById(R.id.bottomHint);
        tooltipContainer = (FrameLayout) views.internalFindViewById(R.id.tooltipContainer);
        root = (LinearLayout) views.internalFindViewById(R.id.root);
        scrollView = (ObservableScrollView) views.internalFindViewById(R.id.scrollView);
        doneButton = (ButtonViewWithSecondary) views.internalFindViewById(R.id.doneButton);
        fragmentContainer = (LinearLayout) views.internalFindViewById(R.id.fragmentContainer);
        continueWithLessonsRecyclerView = (RecyclerView) views.internalFindViewById(R.id.continueWithLessonsRecyclerView);
    }

    /**
     * Returns null instead of throwing when no content view exists yet or after onDestroyView
     * cleared it.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_==null)?null:((T) contentView_.findViewById(id));
    }

    /**
     * Holds at most one object per class for the BeanHolder contract.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Bundle key shared by the builder, which writes it, and injectFragmentArguments_, which reads
     * it.
     */
    public static final String LESSON_NUMBER_ARG = "lessonNumber";

    /**
     * A second put for the same class replaces the first.
     */
    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz,bean);
    }

    /**
     * Returns null for a class never stored; the cast is unchecked, so a wrong type surfaces only
     * where the result is used.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * Copies lessonNumber only when the bundle exists and contains the key; otherwise the field
     * keeps its default, 0 on a fresh instance. For example, builder().lessonNumber(3).build()
     * stores 3, and onCreate then sets the field to 3.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    /**
     * Posts the parent's bind to the main thread with no delay; the parameters are final so the
     * Runnable can capture them. The dismissLoading call inside that bind reaches the override
     * below, so it is queued again rather than run inline.
     */
    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, isMonster);
            }
        }, 0);
    }

    /**
     * Each of these overrides wraps the parent method in a Runnable and queues it for the main
     * thread with zero delay and an empty id.
     */
    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.dismissLoading();
            }
        }, 0);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }, 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0);
    }

    /**
     * The three showFinishButton overloads are wrapped separately, so whichever one is called, the
     * parent's version runs on the main thread.
     */
    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RandomLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }, 0);
    }

    /**
     * Collects arguments into args and returns a configured instance. Building through it, rather
     * than constructing the parent class directly, gets the injection and view wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RandomLessonEvaluationFragment> {

        @Override
        public RandomLessonEvaluationFragment build() {
            // Creates this subclass, not RandomLessonEvaluationFragment itself, and hands it the
            // collected bundle before returning it.
            RandomLessonEvaluationFragment_ fragment_ = new RandomLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the value under LESSON_NUMBER_ARG and returns the builder for chaining; calling
         * it twice keeps the last value.
         */
        public FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
