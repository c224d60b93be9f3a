package com.application.xeropan.fragments.evaluation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.ProfileResultFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.profile.fragment.StudentGroupFragment_;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Base of the evaluation screens shown after a lesson. It builds the result sections (profile,
 * score, skills, learned words, friends and classmates) as child fragments in the screen's
 * container, dismisses the loading, and shows the finish button that closes the lesson.
 */
@EFragment
public abstract class BaseEvaluationFragment extends XFragment {

    /**
     * Milliseconds between dismissing the loading and measuring the sections, which gives the
     * newly added children time to be laid out.
     */
    private static final int BOTTOM_HINT_DELAY = 1000;

    /** Told which button was reset after its animation. */
    public interface ButtonResetHandler {
        void onButtonReset(ButtonView.ButtonType buttonType);
    }

    /** Told of the scrolling of the screen. */
    public interface ScrollHandler {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldLeft, int oldTop);
    }

    /**
     * The shared success of a request whose answer needs nothing more from the screen.
     */
    public static final class SuccessHandler {
        private SuccessHandler() {
        }

        public static void onSuccess() {
        }
    }

    @Bean
    protected LessonManager lessonManager;
    @Bean
    protected TooltipManager tooltipManager;
    @Bean
    protected SessionManager sessionManager;

    @ViewById
    protected TextView bottomHint;
    @ViewById
    protected FrameLayout tooltipContainer;

    protected Fragment profileResultFragment;
    protected EvaluationRatingFragment evaluationLessonFragment;
    protected Fragment lessonSkillsFragment;
    protected Fragment classMateGroupFragment;
    /** The kind of the evaluated lesson. */
    protected LessonType type;

    public abstract void init();

    public abstract void setStudentGroupLoading(boolean loading);

    protected abstract ViewGroup getFragmentContainer();

    protected abstract ObservableScrollView getScrollView();

    protected abstract RecyclerView getContinueWithLessonRecyclerView();

    public void setLessonType(LessonType type) {
        this.type = type;
    }

    /**
     * The views are bound by now: listen to the scrolling, then the screen's own setup.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Subclasses may have no scroll view. init runs after the listener is set, and it runs
        // again each time the view state is restored.
        if (getScrollView() != null) {
            getScrollView().setOnScrollChangedListener(new ScrollChangedForwarder(this::onScrollChanged));
        }
        init();
    }

    // ---- the result sections ----

    protected Fragment buildProfileFragment(ProfileFragmentVM vm) {
        ProfileResultFragment fragment = new ProfileResultFragment();
        fragment.bind(vm);
        // The profile, score and skills fragments are added to the container at once. The friends,
        // classmates and learned words fragments are only built, and the caller adds them.
        addFragments(getFragmentContainer().getId(), fragment);
        return fragment;
    }

    protected EvaluationRatingFragment buildEvaluateLessonFragment(EvaluateLessonVM vm) {
        return buildEvaluateLessonFragment(vm, true);
    }

    /**
     * The score: stars, and (with showAnswers) the right answers out of all.
     */
    protected EvaluationRatingFragment buildEvaluateLessonFragment(EvaluateLessonVM vm, boolean showAnswers) {
        // Stars are always shown, and the score is bound as an ordinary lesson, not a chat bot
        // one.
        EvaluationRatingFragment fragment = EvaluationRatingFragment_.builder().showStars(true).showAnswers(showAnswers).build();
        fragment.bindForInfo(vm, false);
        addFragments(getFragmentContainer().getId(), fragment);
        return fragment;
    }

    /**
     * The skill points the lesson gave; none without skill points.
     */
    protected Fragment buildSkillsFragment(LessonSkillsVM vm) {
        if (vm == null) {
            // A null return can be passed straight to addFragments, which leaves nulls out.
            return null;
        }
        LessonSkillsFragment fragment = LessonSkillsFragment_.builder().build();
        fragment.bind(vm);
        addFragments(getFragmentContainer().getId(), fragment);
        return fragment;
    }

    /**
     * The friends' results of the lesson; null without friends.
     */
    protected Fragment buildStudentGroupResultFragmentIfNeeded(List<FriendDTO> friends, boolean hideStars, boolean hideAnswers) {
        if (friends == null || friends.isEmpty()) {
            return null;
        }
        // This fragment is built but not added; the caller places it with addFragments, in the
        // caller's own order.
        StudentGroupFragment fragment = StudentGroupFragment_.builder().build();
        fragment.bindFragmentForEvaluation(friends, hideStars, hideAnswers, false, true);
        return fragment;
    }

    /**
     * The classmates' results; null when they are not to be shown or there are none.
     */
    protected Fragment buildClassmatesResultFragmentIfNeeded(List<FriendDTO> classmates, boolean hideStars, boolean hideAnswers, boolean show) {
        if (!show || classmates == null || classmates.isEmpty()) {
            return null;
        }
        // This fragment is built but not added, as with the friends' results.
        StudentGroupFragment fragment = StudentGroupFragment_.builder().build();
        fragment.bindFragmentForEvaluation(classmates, hideStars, hideAnswers, true, true);
        return fragment;
    }

    /**
     * The words learned in the lesson; the list opens inside the screen's scroll view.
     */
    protected Fragment buildLearnedWordsFragment(LearnedWordsVM vm, ObservableScrollView scrollView) {
        LearnedWordsFragment fragment = LearnedWordsFragment_.builder().build();
        fragment.bind(vm);
        fragment.setScrollView(scrollView);
        return fragment;
    }

    /**
     * Adds the fragments, in order, to the container; null ones are left out.
     */
    protected void addFragments(int containerId, Fragment... fragments) {
        // Child transactions need the fragment attached. When it is not, every fragment given is
        // dropped without notice.
        if (!isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.add(containerId, fragment);
            }
        }
        // commitNow runs at once, so the children exist when this returns and sit in the order
        // given. A fragment that is already added must not be passed again.
        transaction.commitNow();
    }

    /**
     * The result is in: the loading gives way to the sections. A hint follows if there is more
     * to scroll to.
     */
    @UiThread
    public void dismissLoading() {
        // The view may be gone by the time this runs on the UI thread.
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.evaluationLoading).setVisibility(View.GONE);
        if (getScrollView() != null) {
            getScrollView().setVisibility(View.VISIBLE);
        }
        // The posted task is not removed if the screen closes within the delay, so the delayed
        // step checks the fragment's state itself.
        new Handler(Looper.getMainLooper()).postDelayed(new FragmentTaskRunnable(this), BOTTOM_HINT_DELAY);
    }

    /**
     * The delayed part of showing the result: the scroll hint, when the sections do not fit.
     */
    public void runDelayedTask() {
        // By the time this runs the fragment may be detached, and an empty scroll view has nothing
        // to measure.
        if (!isAdded() || getScrollView() == null || getScrollView().getChildCount() == 0) {
            return;
        }
        // A ScrollView holds one child, so only that child is measured. For example, content 1800
        // px tall in a 1200 px view gets the hint, while 1000 px content does not.
        if (getScrollView().getChildAt(0).getHeight() > getScrollView().getHeight()) {
            showBottomHint(getString(R.string.evaluation_scroll_hint));
        }
    }

    /**
     * No further lessons are offered from this screen: the list stays hidden.
     */
    protected void handleContinueWithLessonsOptions() {
        if (getContinueWithLessonRecyclerView() != null) {
            getContinueWithLessonRecyclerView().setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showBottomHint(String text) {
        if (bottomHint != null) {
            bottomHint.setText(text);
            bottomHint.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void showLanguageCollisionTooltip() {
        if (tooltipContainer != null) {
            TextView tooltip = new TextView(getContext());
            tooltip.setText(R.string.evaluation_language_collision);
            tooltipContainer.addView(tooltip);
        }
    }

    // ---- the finish button ----

    @UiThread
    public void showFinishButton(ButtonViewWithSecondary doneButton, boolean isMonster) {
        showFinishButton(doneButton, getString(R.string.evaluation_done), isMonster);
    }

    @UiThread
    public void showFinishButton(ButtonViewWithSecondary doneButton, String title, boolean isMonster) {
        showFinishButton(doneButton, title, ButtonView.ButtonType.DONE_BUTTON, isMonster);
    }

    /**
     * Shows the button with the title; a tap runs the action of its type. isMonster: the lesson
     * was an island's monster lesson.
     */
    @UiThread
    public void showFinishButton(ButtonViewWithSecondary doneButton, String title, ButtonView.ButtonType buttonType, boolean isMonster) {
        // The button can be cleared or the fragment detached before this runs on the UI thread.
        if (doneButton == null || !isAdded()) {
            return;
        }
        TextView titleView = doneButton.findViewById(R.id.doneButtonTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
        // Each call replaces the button's previous listeners, so showing the button again does not
        // stack them.
        doneButton.setButtonAnimationListener(new ButtonAnimationStateListener(this));
        doneButton.setButtonResetListener(new ButtonResetForwarder(this::onButtonReset, buttonType));
        doneButton.setOnClickListener(new ButtonClickListener(this, buttonType));
        doneButton.setVisibility(View.VISIBLE);
    }

    public void onButtonClick(ButtonView.ButtonType buttonType, View view) {
        // The action is posted to the view's queue rather than run inside the click itself.
        view.post(new ButtonTypeRunnable(this, buttonType));
    }

    /**
     * The done button closes the lesson's screen.
     */
    public void runButtonAction(ButtonView.ButtonType buttonType) {
        if (getActivity() == null) {
            return;
        }
        // A ContentActivity decides how the evaluation ends; any other host is simply finished.
        if (getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).onEvaluationDone();
        } else {
            getActivity().finish();
        }
    }

    /**
     * While the button animates, the screen does not scroll.
     */
    public void onButtonAnimationStateChanged(boolean animating) {
        if (getScrollView() != null) {
            // Setting null when the animation ends is what lets the screen scroll again.
            getScrollView().setOnTouchListener(animating ? EvaluationTouchListener.INSTANCE : null);
        }
    }

    public void onButtonReset(ButtonView.ButtonType buttonType) {
        onFinishButtonReset();
    }

    public void onFinishButtonReset() {
        // A reset always ends the animation state, whatever the button type.
        onButtonAnimationStateChanged(false);
    }

    /**
     * Swallows the touches it gets.
     */
    public static boolean handleTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * The hint goes once the screen is scrolled.
     */
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldLeft, int oldTop) {
        // t is the new vertical offset, so any scroll away from the top hides the hint. Scrolling
        // back does not show it again.
        if (bottomHint != null && t > 0) {
            bottomHint.setVisibility(View.GONE);
        }
    }

    public void handleSuccess(SimpleSuccessCallback callback) {
        // A callback that arrives after the fragment has left its activity is dropped.
        if (isAdded() && callback != null) {
            callback.success();
        }
    }

    /**
     * Drops the result sections.
     */
    public void clear() {
        if (getScrollView() != null) {
            // This drops the touch blocker in case the screen is cleared mid-animation.
            getScrollView().setOnTouchListener(null);
        }
        // Only the references are dropped; the child fragments stay in the child fragment manager.
        profileResultFragment = null;
        evaluationLessonFragment = null;
        lessonSkillsFragment = null;
    }

    /**
     * Shows the loading while the result of the lesson of the type is asked for.
     */
    public void loading(LessonType type) {
        setLessonType(type);
        if (getView() != null) {
            getView().findViewById(R.id.evaluationLoading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A lesson in another language than the learned one: the tooltip tells so.
     */
    public void setHasLanguageCollision(boolean hasLanguageCollision) {
        if (hasLanguageCollision) {
            showLanguageCollisionTooltip();
        }
    }

    /**
     * Told when a shop over the screen was closed; this screen shows no offer to refresh.
     */
    public void onShopClosed() {
    }

    /**
     * The sign-in shown in the result (sample lessons), or null.
     */
    public Fragment getLoginFragment() {
        // A detached fragment has no child manager to ask, hence null.
        return isAdded() ? getChildFragmentManager().findFragmentById(R.id.loginFragment) : null;
    }

    /**
     * No further lessons are offered here (see handleContinueWithLessonsOptions), so none is pending.
     */
    public void clearPendingContinueWithLessonStates() {
    }

    /**
     * No sales popup is shown before closing (billing is not reached): the button's action runs.
     */
    public void checkSalesPopupBeforeClose(ButtonView.ButtonType buttonType) {
        runButtonAction(buttonType);
    }
}
