/*
 * Extends DailyLessonEvaluationFragment with dependency setup, argument reading, view binding and
 * main-thread dispatch. onCreate makes this instance's OnViewChangedNotifier the current one while
 * init_ registers the fragment as a listener, reads the lessonNumber argument and fetches shared
 * service instances. onCreateView keeps the root view in contentView_, and onViewCreated then
 * makes onViewChanged look up each widget through internalFindViewById. Several UI methods wrap
 * the superclass call in a Runnable handed to UiThreadExecutor, so they may be called from any
 * thread. onDestroyView drops the view references, and FragmentBuilder_ creates instances together
 * with their argument Bundle.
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

public final class DailyLessonEvaluationFragment_ extends DailyLessonEvaluationFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Bundle key used by FragmentBuilder_.lessonNumber when writing and by
     * injectFragmentArguments_ when reading; both sides must use the same string.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";
    /**
     * Per-instance notifier; onViewCreated fires it so the listener registered during onCreate
     * (this fragment) binds its views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView; internalFindViewById searches only under it, so lookups
     * return null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Storage for putBean and getBean, keyed by class, holding one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Entry point for creating the fragment with arguments: builder().lessonNumber(3).build()
     * yields an instance whose Bundle maps "lessonNumber" to 3.
     */
    public static DailyLessonEvaluationFragment_.FragmentBuilder_ builder() {
        return new DailyLessonEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration
        // inside init_ lands on it; the previous notifier is restored after super.onCreate so
        // later registrations elsewhere go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so lessonNumber and the services are already set when the
        // superclass onCreate runs; getActivity() is used, so the fragment must already be
        // attached, which holds during onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; only when it returns null is the base
        // evaluation layout inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the superclass teardown so widgets of the destroyed view
        // are not held between onDestroyView and the next onCreateView.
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
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Notifying after the superclass call means onViewChanged runs once contentView_ is set,
        // so every lookup searches the new view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void showBottomHint(final String title) {
        // The superclass call is deferred to the main thread with zero delay; the title is final
        // so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.showBottomHint(title);
            }
        }, 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM skillsVM, final LearnedWordsVM learnedWordsVM, final List<FriendDTO> topPlayers, final boolean isMonster, final boolean showClassMatesResults) {
        // All eight arguments are captured and passed on unchanged, and the superclass bind runs
        // on the main thread whatever thread calls this.
        Runnable r = new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, skillsVM, learnedWordsVM, topPlayers, isMonster, showClassMatesResults);
            }

        }
        ;
        UiThreadExecutor.runTask("", r, 0);
    }

    /**
     * Each of the three showFinishButton overloads is dispatched the same way, so the button
     * update happens on the main thread whichever overload is used.
     */
    @Override
    public void showFinishButton(final ButtonViewWithSecondary btn, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(btn, isMonster);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary btn, final String continueText, final ButtonView.ButtonType type, final boolean isMonster) {
        Runnable r = new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(btn, continueText, type, isMonster);
            }

        }
        ;
        UiThreadExecutor.runTask("", r, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary btn, final String extraText, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.showFinishButton(btn, extraText, isMonster);
            }
        }, 0);
    }

    /**
     * Unchecked cast: T is inferred from the caller, so a type mismatch surfaces only at the
     * explicit cast in onViewChanged, as a ClassCastException.
     */
    public <T extends View > T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void dismissLoading() {
        // Also routed to the main thread, so loading can be dismissed from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DailyLessonEvaluationFragment_.super.dismissLoading();
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id or no view exists, leaving that field
        // null instead of failing.
        bottomHint = ((TextView) hasViews.internalFindViewById(R.id.bottomHint));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonViewWithSecondary) hasViews.internalFindViewById(R.id.doneButton));
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        continueWithLessonsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView));
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no lessonNumber key, the field keeps the value it already had;
        // getInt is reached only when the key is present.
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DailyLessonEvaluationFragment_.FragmentBuilder_, DailyLessonEvaluationFragment>
    {


        @Override
        public DailyLessonEvaluationFragment build() {
            // Builds the concrete subclass rather than the base type it is declared to return, so
            // the wiring and dispatch above apply; the args Bundle filled by lessonNumber becomes
            // the fragment's arguments.
            DailyLessonEvaluationFragment_ fragment_ = new DailyLessonEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DailyLessonEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
