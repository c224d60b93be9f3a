/*
 * Builds the chatbot lesson result screen. bind creates the profile, evaluation, skills,
 * student-group and classmates child fragments, plus learned words when expressions exist. It adds
 * them to fragmentContainer in an order chosen by the available data, shows a hint unless the
 * result has three stars, and after 500 ms shows the finish button through RunTask. The
 * child-fragment fields are shared by bind, the student-group helpers and clear, which tears
 * children and views down and nulls the fields.
 */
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
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class ChatBotEvaluationFragment extends BaseEvaluationFragment {

    /**
     * Set in bind and nulled in clear; the helpers below null-check it before casting to
     * StudentGroupFragment.
     */
    Fragment studentGroupFragment;
    Fragment learnedWordsFragment;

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

    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @UiThread
    public void bind(LessonResultResponse lessonResultResponse, UserDTO userDTO, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, List<? extends CrossReferenceItemVM> crossReferences, List<FriendDTO> friends, boolean isMonster, LessonType lessonType, boolean showClassMatesResults) {

        // Unlike the campaign screen, there is no lesson-type branch here: every lesson type goes
        // through the same layout choice.
        profileResultFragment = buildProfileFragment(userDTO.buildProfileFragmentVM(lessonResultResponse.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM, false);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends, false, true);
        classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(lessonResultResponse.getClassmates(), false, true, showClassMatesResults);

        // Needs a non-null model with at least one expression; an empty list falls through to the
        // else branch.
        if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {

            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);

            // When classmates exist, they sit between learned words and the student group and get
            // a small bottom padding after being added.
            if (classMateGroupFragment != null) {

                addFragments(R.id.fragmentContainer,
                        learnedWordsFragment,
                        classMateGroupFragment,
                        studentGroupFragment
                        );

                ((StudentGroupFragment) classMateGroupFragment).setHasToSetSmallPaddingBottom();
            } else {

                addFragments(R.id.fragmentContainer,
                        learnedWordsFragment,
                        studentGroupFragment
                );

            }

        } else {

            // Without learned words, the layout is classmates then the student group, or the
            // student group alone.
            if (classMateGroupFragment != null) {

                addFragments(R.id.fragmentContainer,
                        classMateGroupFragment,
                        studentGroupFragment
                );

                ((StudentGroupFragment) classMateGroupFragment).setHasToSetSmallPaddingBottom();

            } else {

                addFragments(R.id.fragmentContainer,
                        studentGroupFragment
                );

            }

        }

        dismissLoading();
        // Example: a star number of 2 shows the hint, while 3 skips it; any value other than
        // exactly 3, including 0, shows it.
        if (evaluateLessonVM.getStarNumber() != 3) {
            evaluationLessonFragment.showEvaluationHintMessage();
        }
        handleContinueWithLessonsOptions();
        // After 500 ms the finish button is shown with the doneButton value read when the timer
        // completes, which is null if clear ran first.
        RunTask.statTask(500, new RunTask.TimerCallback() {
            @Override public void complete() {
                showFinishButton(doneButton, isMonster);
            }
        });

    }


    @Override
    public void setStudentGroupLoading(boolean isLoading) {
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).setLoading(isLoading);
        }
    }

    public void refreshStudentGroup(List<FriendDTO> friendList) {
        if (studentGroupFragment != null) {
            ((StudentGroupFragment) studentGroupFragment).refresh(friendList);
        }
    }

    @Override
    public void clear() {
        // Parent cleanup first, then the children owned here; the instanceof checks also skip null
        // fields.
        super.clear();

        if (studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) studentGroupFragment).clear();
        }

        if (classMateGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment) classMateGroupFragment).clear();
        }

        if (learnedWordsFragment instanceof LessonDetailsExpressionsFragment) {
            ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
        }

        // Nulling the fields turns later setStudentGroupLoading and refreshStudentGroup calls into
        // no-ops.
        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;

        if (doneButton != null) {
            doneButton.clear();
            doneButton = null;
        }

        if (scrollView != null) {
            scrollView.clear();
            scrollView = null;
        }

        // The root stays referenced but loses all child views.
        if (root != null) {
            root.removeAllViews();
        }

    }


    /**
     * Returns null before the views are bound and after clear or view destruction.
     */
    public ButtonViewWithSecondary getDoneButton() {
        return doneButton;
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

}
