/*
 * Supplies the wiring for CampaignLessonEvaluationFragment. onCreate injects the shared service
 * singletons and registers this instance as a view listener. onCreateView inflates
 * fragment_base_evaluation if the parent returns no view, onViewCreated triggers onViewChanged to
 * look up every view field by id, and onDestroyView nulls them again. Display methods are
 * overridden so that the parent's body runs through UiThreadExecutor on the main thread. Instances
 * come from builder(), which sets the arguments bundle.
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

public final class CampaignLessonEvaluationFragment_
    extends CampaignLessonEvaluationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier: init_ registers this fragment on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class key: a second putBean with the same class replaces the first, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current static one, so the registration in init_
        // lands on it. The previous notifier is restored after super.onCreate, so registrations
        // made elsewhere go back to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services are assigned before super.onCreate, so the parent's onCreate already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the layout is inflated only as a fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_base_evaluation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Also binds parent fields; any id missing from the layout leaves its field null.
        bottomHint = ((TextView) hasViews.internalFindViewById(R.id.bottomHint));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scrollView));
        doneButton = ((ButtonViewWithSecondary) hasViews.internalFindViewById(R.id.doneButton));
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        continueWithLessonsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.continueWithLessonsRecyclerView));
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs while the views are still referenced. Dropping them
        // afterwards keeps a fragment that outlives its view from holding the old hierarchy.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The @ViewById fields are filled only after the parent's onViewCreated returns, so code
        // there sees them as null on first creation.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a wrong expected type fails where the result is used, not
        // here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public static CampaignLessonEvaluationFragment_ .FragmentBuilder_ builder() {
        return new CampaignLessonEvaluationFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    private void init_(Bundle savedInstanceState) {
        // Goes through the static current notifier, which onCreate has just swapped to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(CampaignLessonEvaluationFragment_.this);
        app = XeropanApplication_.getInstance();
        // getActivity() serves as the context; it is available because onCreate follows
        // attachment.
        webServerService = WebServerService_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        tooltipManager = TooltipManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
    }

    @Override
    public void bind(final LessonResultResponse lessonResult, final UserDTO user, final EvaluateLessonVM evaluateLessonVM, final LessonSkillsVM lessonSkillsVM, final LearnedWordsVM learnedWordsVM, final List<? extends CrossReferenceItemVM> crossReferences, final List<FriendDTO> friends, final boolean isMonster, final LessonType lessonType, final boolean showClassMatesResults) {
        // The arguments are captured as finals and handed to UiThreadExecutor with an empty id and
        // no delay, so the parent's bind body, including its isAdded check, runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.bind(lessonResult, user, evaluateLessonVM, lessonSkillsVM, learnedWordsVM, crossReferences, friends, isMonster, lessonType, showClassMatesResults);
            }
        }
        , 0L);
    }

    @Override
    public void dismissLoading() {
        // The parent's bind calls dismissLoading virtually, so that call also comes through here
        // and makes a second hop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.dismissLoading();
            }
        }
        , 0L);
    }

    @Override
    protected void showBottomHint(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showBottomHint(text);
            }
        }
        , 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final ButtonView.ButtonType buttonType, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(doneButton, title, buttonType, isMonster);
            }
        }
        , 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final String title, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(doneButton, title, isMonster);
            }
        }
        , 0L);
    }

    @Override
    public void showFinishButton(final ButtonViewWithSecondary doneButton, final boolean isMonster) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButton(doneButton, isMonster);
            }
        }
        , 0L);
    }

    @Override
    protected void showLanguageCollisionTooltip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showLanguageCollisionTooltip();
            }
        }
        , 0L);
    }

    @Override
    void showFinishButtonOnUiThread(final boolean isMonster) {
        // Chain: onFinishButtonRequested, then this hop, then the parent body checks isAdded and
        // calls showFinishButton(doneButton, isMonster), which dispatches to the override above
        // and hops again.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CampaignLessonEvaluationFragment_.super.showFinishButtonOnUiThread(isMonster);
            }
        }
        , 0L);
    }

    /**
     * The builder declares the parent type as its result but always produces this subclass, so the
     * wiring above is present.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CampaignLessonEvaluationFragment_ .FragmentBuilder_, CampaignLessonEvaluationFragment>
    {


        @Override
        public CampaignLessonEvaluationFragment build() {
            CampaignLessonEvaluationFragment_ fragment_ = new CampaignLessonEvaluationFragment_();
            // args is the bundle filled through the builder's setters; it becomes the fragment's
            // arguments before anything else runs.
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
