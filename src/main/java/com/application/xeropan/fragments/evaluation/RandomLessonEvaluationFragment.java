/*
 * Shows the end-of-lesson evaluation for a random lesson. bind turns the lesson result, user and
 * view models into profile, rating and skills child fragments, plus a learned-words fragment when
 * words exist, then reveals the finish button half a second later. The base class builds the
 * fragments and drives the button, and this class supplies its own container, scroll view and
 * recycler view through the getter overrides. clear releases the child fragment and the views when
 * the screen is torn down.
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
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.ObservableScrollView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_base_evaluation)
public class RandomLessonEvaluationFragment extends BaseEvaluationFragment {
  @ViewById
  RecyclerView continueWithLessonsRecyclerView;
  @ViewById
  ButtonViewWithSecondary doneButton;
  @ViewById
  LinearLayout fragmentContainer;
  @ViewById
  LinearLayout root;
  @ViewById
  ObservableScrollView scrollView;
  @FragmentArg
  int lessonNumber;

  Fragment learnedWordsFragment;

  /**
   * lessonResult and user must be non-null because both are dereferenced at once. The
   * learned-words fragment is added only when the expression list has at least one entry; a null
   * model, null list or empty list skips it.
   */
  @UiThread
  public void bind(LessonResultResponse lessonResult, UserDTO user, EvaluateLessonVM evaluateLessonVM, LessonSkillsVM lessonSkillsVM, LearnedWordsVM learnedWordsVM, boolean isMonster) {
    profileResultFragment = buildProfileFragment(user.buildProfileFragmentVM(lessonResult.getLevelPointsIncreased()));
    evaluationLessonFragment = buildEvaluateLessonFragment(evaluateLessonVM);
    lessonSkillsFragment = buildSkillsFragment(lessonSkillsVM);
    if (learnedWordsVM != null && learnedWordsVM.getExpressions() != null && learnedWordsVM.getExpressions().size() > 0) {
      learnedWordsFragment = buildLearnedWordsFragment(learnedWordsVM, scrollView);
      addFragments(R.id.fragmentContainer, learnedWordsFragment);
    }
    dismissLoading();
    // doneButton is read when the 500 ms timer fires, not now, so it is null there if clear or
    // onDestroyView ran during the wait.
    RunTask.statTask(500, new RunTask.TimerCallback() {
      @Override
      public void complete() {
        showFinishButton(doneButton, isMonster);
      }
    });
  }

  @Override
  protected RecyclerView getContinueWithLessonRecyclerView() {
    return continueWithLessonsRecyclerView;
  }

  @Override
  public LinearLayout getFragmentContainer() {
    return fragmentContainer;
  }

  /**
   * Runs the base cleanup first. It then destroys the learned-words fragment only when it is a
   * LessonDetailsExpressionsFragment, and empties root so no child views stay attached.
   */
  @Override
  public void clear() {
    super.clear();
    if (learnedWordsFragment instanceof LessonDetailsExpressionsFragment) {
      ((LessonDetailsExpressionsFragment) learnedWordsFragment).destroy();
    }
    learnedWordsFragment = null;
    // The button is cleared before the field is dropped, so its own resources go with it.
    if (doneButton != null) {
      doneButton.clear();
      doneButton = null;
    }
    if (scrollView != null) {
      scrollView = null;
    }
    if (root != null) {
      root.removeAllViews();
    }
  }

  @Override
  public ObservableScrollView getScrollView() {
    return scrollView;
  }

  /**
   * No extra setup is needed for this screen.
   */
  @Override
  public void init() {

  }

  @Override
  public void setStudentGroupLoading(boolean isStudentGroupLoading) {

  }
}
