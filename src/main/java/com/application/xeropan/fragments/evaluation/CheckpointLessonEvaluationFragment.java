/*
 * Fills the shared evaluation screen with the results of a checkpoint lesson once they arrive.
 * bind adds the sections as child fragments into fragmentContainer in a fixed order, hides the
 * loading, keeps the continue-with-lessons list hidden and shows the finish button from a timer
 * callback. setStudentGroupLoading reaches the friends section only after bind has created it, and
 * clear tears the sections and the views down.
 */
package com.application.xeropan.fragments.evaluation;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.fragments.evaluation.viewFragments.LearnedWordsFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Evaluation of a checkpoint lesson (the test that closes a level): profile, score, skills, the
 * words learned and the friends' results.
 */
@EFragment(R.layout.fragment_base_evaluation)
public class CheckpointLessonEvaluationFragment extends BaseEvaluationFragment {

    @ViewById
    LinearLayout root;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    ButtonViewWithSecondary doneButton;
    @ViewById
    LinearLayout fragmentContainer;
    @ViewById
    RecyclerView continueWithLessonsRecyclerView;

    /**
     * From the fragment arguments under "lessonNumber"; 0 when absent.
     */
    @FragmentArg
    int lessonNumber;

    /**
     * Null until bind, and it stays null when there are no friends, because the builder returns
     * null for a null or empty list.
     */
    Fragment studentGroupFragment;
    Fragment learnedWordsFragment;

    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM,
                     LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferences, List<FriendDTO> friends,
                     boolean isMonster) {
        // Child fragments can only be added to an attached fragment, so a result that arrives
        // after detaching is dropped.
        if (!isAdded()) {
            return;
        }
        // Profile, score and skills each commit their own transaction at once, so they sit in the
        // container in this order; the skills section is skipped when lessonSkillsVM is null.
        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends, false, false);
        // Learned words are shown only when there is at least one expression. They are added
        // before the friends' results in a single transaction, and a null friends section is
        // simply left out by addFragments.
        if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            addFragments(R.id.fragmentContainer, learnedWordsFragment, studentGroupFragment);
        } else {
            addFragments(R.id.fragmentContainer, studentGroupFragment);
        }
        // dismissLoading also schedules the delayed scroll-hint check, which then measures the
        // sections added above.
        dismissLoading();
        handleContinueWithLessonsOptions();
        // The finish button is shown from the timer's callback rather than directly, so it follows
        // the sections; isMonster is captured for that later call.
        RunTask.statTask(500, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @Override
    public LinearLayout getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public ObservableScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public void init() {
    }

    @Override
    public void setStudentGroupLoading(boolean loading) {
        // Does nothing before bind, or when no friends section was built.
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).setLoading(loading);
        }
    }

    @Override
    public void clear() {
        // Must come first: the base clear removes the scroll view's touch listener through
        // getScrollView, which returns null once scrollView is nulled below.
        super.clear();
        if (studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) studentGroupFragment).clear();
        }
        studentGroupFragment = null;
        learnedWordsFragment = null;
        if (doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }
        if (scrollView != null) {
            scrollView.clear();
            scrollView = null;
        }
        if (root != null) {
            root.removeAllViews();
        }
    }
}
