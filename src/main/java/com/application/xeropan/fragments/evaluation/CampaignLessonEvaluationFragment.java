/*
 * Builds the campaign lesson result screen. bind creates the profile, evaluation, skills,
 * student-group and classmates child fragments, plus a learned-words fragment when there are
 * expressions. It adds a subset of them to fragmentContainer, in an order chosen by lesson type
 * and available data. It then dismisses loading, sets up the continue-with-lessons list and posts
 * a CampaignEvaluationRunnable 500 ms later. The child-fragment fields are shared by bind, the
 * student-group loading and refresh helpers, and clear, which tears children and views down and
 * nulls the fields.
 */
package com.application.xeropan.fragments.evaluation;

import android.os.Handler;
import android.os.Looper;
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
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class CampaignLessonEvaluationFragment extends BaseEvaluationFragment {

    /**
     * Set in bind and nulled in clear; the null checks in setStudentGroupLoading and
     * refreshStudentGroup make calls before bind or after clear do nothing.
     */
    Fragment studentGroupFragment;
    /**
     * Only built in the non-overall branch when the learned words hold at least one expression,
     * otherwise it stays null.
     */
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
    public void bind(LessonResultResponse lessonResultResponse,
                     UserDTO userDTO,
                     EvaluateLessonVM evaluateLessonVM,
                     LessonSkillsVM lessonSkillsVM,
                     LearnedWordsVM learnedWordsVM,
                     List<? extends CrossReferenceItemVM> crossReferences,
                     List<FriendDTO> friends,
                     boolean isMonster,
                     LessonType lessonType,
                     boolean showClassMatesResults) {

        // When the fragment is not attached, nothing is built or added and no delayed runnable is
        // posted.
        if (!isAdded()) {
            return;
        }

        profileResultFragment = buildProfileFragment(userDTO.buildProfileFragmentVM(lessonResultResponse.getLevelPointsIncreased()));
        evaluationLessonFragment =  buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(friends, false, false);
        classMateGroupFragment = buildClassmatesResultFragmentIfNeeded(lessonResultResponse.getClassmates(), false, false, showClassMatesResults);


        // An overall lesson shows only the student group, even if learned words and classmates
        // results exist.
        if (lessonType == LessonType.OVERALL_LESSON) {

            addFragments(R.id.fragmentContainer,
                    studentGroupFragment
            );

        } else if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {

            // Example: two expressions and a non-null classmates fragment give the order learned
            // words, classmates, student group.
            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);

            // The classmates block gets a small bottom padding only after it has been added, and
            // only when it exists.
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

            // No learned words: classmates (if built) come first, then the student group.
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

        // Runs only after the children are queued, so loading is dismissed once the content is in
        // place.
        dismissLoading();
        handleContinueWithLessonsOptions();

        // Posting to the main looper delays the runnable by 500 ms whatever thread called bind;
        // the handler does not follow the fragment's lifecycle.
        new Handler(Looper.getMainLooper()).postDelayed(new CampaignEvaluationRunnable(this, isMonster), 500);

    }

    /**
     * Public entry that forwards to the UI-thread variant, which rechecks attachment.
     */
    public void onFinishButtonRequested(boolean isMonster) {
        showFinishButtonOnUiThread(isMonster);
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
        // Parent cleanup runs first, then the children and views owned here; the instanceof checks
        // also skip null fields.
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

        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;

        // Nulling doneButton means a later showFinishButtonOnUiThread passes null to
        // showFinishButton.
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

    @UiThread
    void showFinishButtonOnUiThread(boolean isMonster) {
        // Guards the case where the fragment was detached between the request and this run.
        if (!isAdded()) {
            return;
        }

        showFinishButton(doneButton, isMonster);
    }

}
