/*
 * Shows the evaluation screen after a sample lesson. bind builds only the rating fragment, with
 * collected XP hidden, plus a learned-words fragment when words exist. It then clears the loading
 * state, schedules a finish step 500 ms later on the main looper, and posts an EvolutionEvent of
 * type NONE on the ServiceBus. The base class builds the fragments, and this class supplies its
 * own views through the getter overrides. bind and setAnswerTitle check isAdded first, so calls on
 * a detached fragment do nothing.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.OldLevelUpView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class SampleLessonEvaluationFragment extends BaseEvaluationFragment {
    @ViewById
    RecyclerView continueWithLessonsRecyclerView;
    @ViewById
    ButtonViewWithSecondary doneButton;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    LinearLayout fragmentContainer;
    @ViewById
    LinearLayout fragmentContainerRoot;

    Fragment learnedWordsFragment;

    /**
     * No extra setup is needed for this screen.
     */
    @Override
    public void init() {
    }

    /**
     * Rechecks isAdded because it runs as a queued main-thread task, and the fragment may have
     * been detached in the meantime. It then shows the finish button with isMonster false.
     */
    @UiThread
    void showFinishButtonOnUiThread() {
        if (isAdded()) {
            showFinishButton(doneButton, false);
        }
    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @Override
    protected ViewGroup getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    protected ObservableScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public void setStudentGroupLoading(boolean value) {
    }

    /**
     * Does nothing when the fragment is not added. The rating fragment must be built here before
     * setAnswerTitle has any effect.
     */
    public void bind(EvaluateLessonVM lessonEvaluateResponse, LearnedWordsVM learnedWordsVM) {
        if (isAdded()) {

            evaluationLessonFragment = buildEvaluateLessonFragment(lessonEvaluateResponse);
            evaluationLessonFragment.hideCollectedXp();

            // Only with at least one expression is the learned-words fragment added and
            // fragmentContainerRoot pinned to the top. Its layout params must be FrameLayout ones
            // for the cast to hold.
            if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
                learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
                addFragments(R.id.fragmentContainer, learnedWordsFragment);
                FrameLayout.LayoutParams fragmentRootParams = (FrameLayout.LayoutParams) fragmentContainerRoot.getLayoutParams();
                fragmentRootParams.gravity = Gravity.TOP;
                fragmentContainerRoot.setLayoutParams(fragmentRootParams);
                // For CHAT_BOT lessons the root is shifted down by the _25sdp dimension; for any
                // other type, or a null type, the offset is 0.
                fragmentContainerRoot.setTranslationY((type != null && type == LessonType.CHAT_BOT) ? getResources().getDimension(R.dimen._25sdp) : 0);
            }

            dismissLoading();

            // Uses the main looper so the finish step runs on the UI thread 500 ms later, whatever
            // thread bind is called on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new SampleLessonFinishRunnable(this), 500);

            ServiceBus.triggerEvent(new EvolutionEvent(OldLevelUpView.EvolutionType.NONE));
        }
    }

    /**
     * Copies the field to a local before the null check. The title is dropped if the fragment is
     * detached or bind has not yet built the rating fragment.
     */
    public void setAnswerTitle(String title) {
        if (isAdded()) {
            EvaluationRatingFragment evaluationLessonFragment = this.evaluationLessonFragment;
            if (evaluationLessonFragment != null) {
                evaluationLessonFragment.setAnswersTitle(title);
            }
        }
    }
}
