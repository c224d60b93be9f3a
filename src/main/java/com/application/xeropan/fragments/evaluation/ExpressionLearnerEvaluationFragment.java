/*
 * Shows the evaluation screen for an expression-learning lesson. bind builds the child fragments
 * from the result models, adds the learned-words, class-mate and student-group fragments to
 * fragmentContainer in that order when present, dismisses loading, sets up the
 * continue-with-lessons list and then shows the done button after a delay. clear undoes this by
 * cleaning each child fragment, dropping the references and emptying the root layout.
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

@EFragment(R.layout.fragment_base_evaluation)
public class ExpressionLearnerEvaluationFragment extends BaseEvaluationFragment {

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
     * Filled from the "lessonNumber" fragment argument when present; otherwise it stays 0, since
     * the field has no initializer.
     */
    @FragmentArg
    int lessonNumber;

    /**
     * Held as plain Fragment, so clear checks the concrete type before calling its cleanup method.
     */
    Fragment studentGroupFragment;
    Fragment learnedWordsFragment;

    @Override
    public void init() {
    }


    @Override
    protected RecyclerView getContinueWithLessonRecyclerView() {
        return continueWithLessonsRecyclerView;
    }

    @UiThread
    public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM,
                     LessonSkillsVM skillsVM, LearnedWordsVM learnedWordsVM, List<FriendDTO> topPlayers,
                     boolean isMonster, boolean showClassMatesResults) {

        profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
        evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
        lessonSkillsFragment = buildSkillsFragment(skillsVM);

        studentGroupFragment = buildStudentGroupResultFragmentIfNeeded(topPlayers, true, false);
        if(lessonResult.getId() != 0){
            studentGroupFragment =  buildStudentGroupResultFragmentIfNeeded(topPlayers, true, false);
        }

        // The learned-words fragment is built only when expressions exist; with an empty
        // expression list it is skipped and only the class-mate and student-group fragments are
        // added.
        if(learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0){
            learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
            // The class-mate fragment is added only when the inherited field already holds one;
            // the order passed to addFragments is learned words, class mates, student group.
            if(classMateGroupFragment != null){
                addFragments(R.id.fragmentContainer, learnedWordsFragment, classMateGroupFragment, studentGroupFragment);
            }else {
                addFragments(R.id.fragmentContainer,learnedWordsFragment, studentGroupFragment);
            }

        }else{
            if(classMateGroupFragment != null){
                addFragments(R.id.fragmentContainer, classMateGroupFragment, studentGroupFragment);
            }else{
                addFragments(R.id.fragmentContainer, studentGroupFragment);
            }
        }

        dismissLoading();
        handleContinueWithLessonsOptions();

        // The done button is shown through RunTask with a delay argument of 500, after loading is
        // dismissed and the continue options are handled.
        RunTask.statTask(500, () -> showDoneButton(isMonster));
    }

    public void showDoneButton(boolean isMonster){
        showFinishButton(doneButton, isMonster);
    }

    @Override
    public void clear() {
        // The superclass cleanup runs first, then each child is cleaned only if it has the
        // expected concrete type; instanceof is false for null, so missing children are skipped.
        super.clear();

        if(studentGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment)studentGroupFragment).clear();
        }

        if(classMateGroupFragment instanceof StudentGroupFragment) {
            ((StudentGroupFragment)classMateGroupFragment).clear();
        }

        if(learnedWordsFragment instanceof LessonDetailsExpressionsFragment){
            ((LessonDetailsExpressionsFragment)learnedWordsFragment).destroy();
        }

        studentGroupFragment = null;
        learnedWordsFragment = null;
        classMateGroupFragment = null;

        // doneButton and scrollView are cleared and nulled, while root only loses its children and
        // stays referenced.
        if(doneButton != null){
            doneButton.clear();
            doneButton = null;
        }

        if(scrollView != null){
            scrollView.clear();
            scrollView = null;
        }

        if(root != null){
            root.removeAllViews();
        }
    }

    @Override
    public ObservableScrollView getScrollView() {
        // Null before the views are bound, after clear, or after the view is destroyed.
        return scrollView;
    }

    @Override
    public LinearLayout getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public void setStudentGroupLoading(boolean loading) {

    }
}
