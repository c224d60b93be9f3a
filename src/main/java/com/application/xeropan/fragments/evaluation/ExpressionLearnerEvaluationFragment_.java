/*
 * Extends ExpressionLearnerEvaluationFragment with the setup its annotations ask for. The
 * lessonNumber field marked @FragmentArg is read from the argument Bundle, the @ViewById fields
 * plus bottomHint and tooltipContainer are looked up once the view exists, and bind, marked
 * @UiThread, is redirected onto the main thread along with other UI methods. onCreate makes this
 * instance's OnViewChangedNotifier current while init_ registers the fragment and fetches shared
 * service instances; onViewCreated then fires onViewChanged. onDestroyView drops every view
 * reference, and FragmentBuilder_ builds instances carrying their arguments.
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

public final class ExpressionLearnerEvaluationFragment_
    extends ExpressionLearnerEvaluationFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Key written by FragmentBuilder_.lessonNumber and read by injectFragmentArguments_; changing
     * it on one side only would leave lessonNumber at 0.
     */
    public final static String LESSON_NUMBER_ARG = "lessonNumber";
    /**
     * Fired from onViewCreated; this fragment registers on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView and the only view internalFindViewById searches.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * builder().lessonNumber(7).build() returns a new instance whose arguments hold 7 under
     * "lessonNumber", which init_ later copies into the field.
     */
    public static ExpressionLearnerEvaluationFragment_.FragmentBuilder_ builder() {
        return new ExpressionLearnerEvaluationFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only for init_ and super.onCreate: the registration inside init_
        // attaches to this instance's notifier, and restoring the previous one keeps registrations
        // made elsewhere off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Done before super.onCreate so lessonNumber and the services are ready if the superclass
        // onCreate uses them; the services are obtained through getActivity(), which needs the
        // fragment attached.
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
        // The base evaluation layout is inflated only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulls all seven bound widgets plus contentView_; clear also nulls doneButton and
        // scrollView, so code reading those fields after either path must check for null.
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
        // onViewChanged therefore runs after contentView_ is assigned, when every id lookup can
        // find its view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void showBottomHint(final String title) {
        // The superclass call is wrapped in a Runnable and run on the main thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showBottomHint(title);
            }
        }, 0);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }, 0);
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM skillsVM, final LearnedWordsVM learnedWordsVM, final List<FriendDTO> topPlayers, final boolean isMonster, final boolean showClassMatesResults) {
        Runnable r = new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, skillsVM, learnedWordsVM, topPlayers, isMonster, showClassMatesResults);
            }

        }
        ;
        UiThreadExecutor.runTask("", r, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary btn, final boolean isMonster) {
        // showDoneButton, scheduled through RunTask in bind, goes through this overload, so the
        // done button is updated on the main thread whatever thread RunTask uses.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showFinishButton(btn, isMonster);
            }
        }, 0);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary btn, final String continueText, final ButtonView.ButtonType type, final boolean isMonster) {
        Runnable r = new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.showFinishButton(btn, continueText, type, isMonster);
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
                ExpressionLearnerEvaluationFragment_.super.showFinishButton(btn, extraText, isMonster);
            }
        }, 0);
    }

    /**
     * Returns null while no view exists; the cast to T is unchecked, so a wrong type fails only at
     * the cast in onViewChanged.
     */
    public <T extends View > T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void dismissLoading() {
        // dismissLoading called from bind is dispatched here as well, so it too runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExpressionLearnerEvaluationFragment_.super.dismissLoading();
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave the matching field null.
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
        // An absent Bundle or missing key leaves lessonNumber untouched.
        if (args_!= null) {
            if (args_.containsKey(LESSON_NUMBER_ARG)) {
                lessonNumber = args_.getInt(LESSON_NUMBER_ARG);
            }
        }
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        // Putting a bean for a class that already has one replaces it; getBean returns null for a
        // class never put.
        beans_.put(clazz, bean);
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ExpressionLearnerEvaluationFragment_.FragmentBuilder_, ExpressionLearnerEvaluationFragment>
    {

        @Override
        public ExpressionLearnerEvaluationFragment build() {
            // The concrete subclass is created so its injection and dispatch apply, and the
            // builder's args become the fragment's arguments.
            ExpressionLearnerEvaluationFragment_ fragment_ = new ExpressionLearnerEvaluationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExpressionLearnerEvaluationFragment_.FragmentBuilder_ lessonNumber(int lessonNumber) {
            args.putInt(LESSON_NUMBER_ARG, lessonNumber);
            return this;
        }

    }

}
