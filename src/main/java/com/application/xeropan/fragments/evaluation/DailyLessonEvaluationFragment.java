package com.application.xeropan.fragments.evaluation;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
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
 * Layout-bound base whose fields marked FragmentArg and ViewById are filled by the framework
 * subclass before they are used; bind and clear are the main entry and exit points.
 */
@EFragment(R.layout.fragment_base_evaluation)
public class DailyLessonEvaluationFragment extends BaseEvaluationFragment {

    /**
     * Filled from the argument bundle when the fragment is created.
     */
    @FragmentArg
    int lessonNumber;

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
     * Typed as Fragment and cast to StudentGroupFragment where used; it stays null until bind runs
     * and again after clear.
     */
    Fragment studentGroupFragment;

    /**
     * Set only when bind finds at least one learned expression; otherwise it stays null.
     */
    Fragment learnedWordsFragment;

    @UiThread
    public void bind(LessonResultResponse lessonResponse, UserDTO userDTO, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<FriendDTO> groups, boolean isObjectivesCompleted, boolean isClassmatesResultsPrivateByDefault) {
        // userDTO and lessonResponse are dereferenced without checks, so both must be non-null.
        this.profileResultFragment = buildProfileFragment(userDTO.buildProfileFragmentVM(lessonResponse.getLevelPointsIncreased()));

        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);

        // groups is handed to the group builder, whose result is used without a null check here;
        // only the classmates result is checked below.
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(groups, true, false);
        classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(lessonResponse.getClassmates(),false, false, isClassmatesResultsPrivateByDefault);
        // Learned words count only with a non-null model whose expression list is non-empty; for
        // example, a list with two expressions adds the section and an empty list skips it.
        if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
            this.learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            if (classMateGroupFragment != null) {
                // With both learned words and classmates present, the order in the container is
                // learned words, classmates, then the student group; without learned words the
                // same order applies minus that first section.
                addFragments(R.id.fragmentContainer, learnedWordsFragment, classMateGroupFragment, studentGroupFragment);
                ((StudentGroupFragment) classMateGroupFragment).setHasToSetSmallPaddingBottom();
            } else {
                addFragments(R.id.fragmentContainer, learnedWordsFragment, studentGroupFragment);
            }
        } else {
            if (classMateGroupFragment != null) {
                addFragments(R.id.fragmentContainer, classMateGroupFragment, studentGroupFragment);
                ((StudentGroupFragment) classMateGroupFragment).setHasToSetSmallPaddingBottom();
            } else {
                addFragments(R.id.fragmentContainer, studentGroupFragment);
            }
        }
        // The loading state is dismissed only after the sections are added.
        dismissLoading();

        // Passes 500 and a DailyLessonTimerCallback holding this fragment and
        // isObjectivesCompleted to RunTask.statTask; this is the last step of bind.
        RunTask.statTask(500, new DailyLessonTimerCallback(this, isObjectivesCompleted));
    }

    @Override
    public void init() {

    }

    public void refreshStudentGroup(List<FriendDTO> leaderboardVM) {
        // Does nothing until bind has created the student group section.
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).refresh(leaderboardVM);
        }
    }

    @Override
    public void setStudentGroupLoading(boolean loading) {
        // The loading argument is passed on to the student group section.
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).setLoading(loading);
        }
    }

    public void showDoneButton(boolean hasToShowAds) {
        // hasToShowAds is passed in the position the two-argument showFinishButton names
        // isMonster.
        showFinishButton(doneButton, hasToShowAds);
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
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @Override
    public void clear() {
        // The parent's cleanup runs first, then this class releases its own sections.
        super.clear();
        // The instanceof checks also skip null references, so clear is safe to call before bind or
        // twice in a row.
        if(studentGroupFragment instanceof StudentGroupFragment)
            ((StudentGroupFragment)studentGroupFragment).clear();

        if(classMateGroupFragment instanceof StudentGroupFragment)
            ((StudentGroupFragment)classMateGroupFragment).clear();

        if(learnedWordsFragment instanceof LessonDetailsExpressionsFragment)
            ((LessonDetailsExpressionsFragment)learnedWordsFragment).destroy();

        // All three section references are dropped so a later refresh or loading call becomes a
        // no-op.
        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;

        // doneButton is cleared before its reference is dropped.
        if(doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }
        if(scrollView != null) {
            scrollView = null;
        }

        // Removing the children of root detaches the remaining views from the layout.
        if(root != null) {
            root.removeAllViews();
        }
    }
    
}
