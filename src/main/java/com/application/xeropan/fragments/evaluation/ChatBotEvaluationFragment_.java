/*
 * Subclass of ChatBotEvaluationFragment that supplies the view lookup, service setup, lifecycle
 * wiring and main-thread dispatch the parent relies on. onCreate installs this instance's notifier
 * around init_, so the fragment registers as its own view listener and gets its application and
 * manager fields before the parent's onCreate runs. onCreateView keeps the root view in
 * contentView_, and onViewCreated then triggers onViewChanged, which binds seven view fields
 * through internalFindViewById. onDestroyView drops those fields again. Each overridden display
 * method posts the parent's implementation to the main thread, and builder() is how instances are
 * created with their argument bundle.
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
import com.application.xeropan.models.enums.LessonType;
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

public final class ChatBotEvaluationFragment_
    extends ChatBotEvaluationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_; the static swap in onCreate routes registration
     * to this instance rather than to a shared notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of this fragment's view tree, searched by internalFindViewById; it is null before
     * onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance storage behind the BeanHolder methods, keyed by class, so each fragment keeps
     * its own objects.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * The builder's build creates this subclass rather than the parent, which is what makes the
     * wiring below run.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, or after the view is destroyed, every lookup yields null instead of
        // failing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: if the id points to a view of another type, the ClassCastException
        // appears at the assignment in onViewChanged, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes registerOnViewChangedListener in init_ attach to
        // onViewChangedNotifier_; the previous one is restored afterwards so later registrations
        // elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the manager fields are already set when the parent's
        // onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; otherwise fragment_base_evaluation is inflated without
        // attaching it, since the fragment framework adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the parent's teardown so it can still reach the views; the
        // fragment object may outlive its view, and these references would otherwise keep the
        // destroyed hierarchy alive.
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
        // Each lookup goes through internalFindViewById, so an id missing from the layout leaves
        // its field null.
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
        // The parent's onViewCreated runs before the view fields are bound; only the notify call
        // then invokes onViewChanged on each listener registered in init_, here this fragment.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; an absent key returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster, final LessonType lessonType, final boolean showClassMatesResults) {
        // The arguments are final so the Runnable can capture them; the parent's bind is scheduled
        // on the main thread with zero delay instead of running on the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster, lessonType, showClassMatesResults);
            }
        }
        , 0);

    }

    @Override
    public void dismissLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.dismissLoading();
            }
        }
        , 0);

    }

    /**
     * Every getInstance_ call needs getActivity(), which is available here because init_ runs from
     * onCreate while the fragment is attached.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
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
                ChatBotEvaluationFragment_.super.showBottomHint(text);
            }
        }
        , 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }
        , 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }
        , 0);

    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }
        , 0);

    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatBotEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }
        , 0);

    }

    /**
     * The args bundle comes from the FragmentBuilder base; this builder adds no argument setters,
     * so build hands over the bundle unchanged.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatBotEvaluationFragment> {

        @Override
        public ChatBotEvaluationFragment build() {
            ChatBotEvaluationFragment_ fragment_ = new ChatBotEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
