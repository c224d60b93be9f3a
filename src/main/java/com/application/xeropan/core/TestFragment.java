package com.application.xeropan.core;

import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.AnimationHelper;

import java.util.Random;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Base of a lesson's test pages. It keeps the test's status (not checked, right, wrong), reports
 * each answer to the lesson's ContentActivity, shows the correction and moves the lesson on.
 */
@EFragment
public abstract class TestFragment extends XFragment {

    public enum TestStatus {
        NO_CHECKED,
        CORRECT,
        /** Wrong, and the right answer has not been worked out yet. */
        INCORRECT_NO_FIXED,
        /** Wrong, and the right answer is shown. */
        INCORRECT_FIXED
    }

    /** What the bottom button does: check the answer, or go to the next test. */
    public enum CheckerState {
        CHECK,
        NEXT
    }

    /** What the translate toggle offers. */
    public enum TranslateState {
        ORIGINAL,
        TRANSLATE
    }

    protected TestDTO test;
    protected LessonDTO lesson;
    protected TestHelpContainerView testHelpContainer;
    protected FrameLayout testContainer;
    protected View bottomButton;
    protected CheckerState checkerState = CheckerState.CHECK;
    protected TestMotivationController testMotivationController;
    /** Set when the lesson stopped the sounds, so no audio plays on its own. */
    protected boolean audioStopped;
    /** Titles for a right answer, one picked at random each time. */
    protected String[] correctAnswerTitles;
    protected ResourceManager resourceManager;

    /**
     * A new page starts unchecked and unsolved.
     */
    private TestStatus status = TestStatus.NO_CHECKED;
    private boolean solved;
    private int pageId;

    /**
     * Runs after the views are bound, before the test's own setup: takes the lesson from the
     * hosting screen.
     */
    protected void initBase() {
        // Null when the fragment is detached or hosted by another screen. The lesson then stays as
        // set through setLesson.
        if (getContentActivity() != null) {
            lesson = getContentActivity().getLesson();
        }
        // A fresh controller on each setup. clear() drops it, so it is null after clearing.
        testMotivationController = new TestMotivationController();
    }

    public abstract boolean fragmentIsVisible();

    public TestDTO getTest() {
        return test;
    }

    public void setLesson(LessonDTO lesson) {
        this.lesson = lesson;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public TestStatus getStatus() {
        return status;
    }

    public void setStatus(TestStatus status) {
        this.status = status;
    }

    public boolean isSolved() {
        return solved;
    }

    /**
     * A solved test lets the lesson go on: the hosting screen may be swiped to the next page.
     */
    public void setSolved(boolean solved) {
        this.solved = solved;
        // Only true is reported. Setting it back to false tells the hosting screen nothing, and
        // each call with true reports again.
        if (solved && getContentActivity() != null) {
            getContentActivity().onTestSolved(this);
        }
    }

    /**
     * Reports the answer of this page (right or wrong) to the lesson; id is the answered test's
     * (or option's) id.
     */
    protected void addTestResult(boolean correct, int id) {
        if (getContentActivity() != null) {
            // The hosting screen takes the page id first, then the answered id.
            getContentActivity().addTestResult(pageId, id, correct);
        }
    }

    public ContentActivity getContentActivity() {
        // Null when detached or hosted by a screen other than ContentActivity. Every caller here
        // checks for that.
        return getActivity() instanceof ContentActivity ? (ContentActivity) getActivity() : null;
    }

    public XAudioManager getAudioManager() {
        return audioManager;
    }

    protected boolean isAutoPlayEnabled() {
        // A null app counts as lesson sounds being off.
        return app != null && app.getSettings().getLessonSoundsEnabled();
    }

    /**
     * The sound of a right or a wrong answer, when lesson sounds are on.
     */
    protected void playSound(TestStatus status) {
        if (!isAutoPlayEnabled() || getActivity() == null) {
            return;
        }
        // Every status other than CORRECT plays the wrong-answer sound, NO_CHECKED included.
        EffectManager.playResource(getActivity(), status == TestStatus.CORRECT ? R.raw.test_correct : R.raw.test_incorrect);
    }

    protected String getRightAnswerTitle() {
        // Without titles, the generic right-answer text is used.
        if (correctAnswerTitles == null || correctAnswerTitles.length == 0) {
            return getString(R.string.test_correction_right_answer);
        }
        // nextInt(length) gives 0 to length-1: with 3 titles, the index is 0, 1 or 2.
        return correctAnswerTitles[new Random().nextInt(correctAnswerTitles.length)];
    }

    protected String getWrongAnswerTitle() {
        return getString(R.string.test_correction_wrong_answer);
    }

    /**
     * Tells the lesson's bottom bar whether the lesson has grammar to look at, now that the test
     * is answered.
     */
    protected void notifyBottomBarGrammarAvailability() {
        if (getContentActivity() != null) {
            // Grammar counts as available only with a non-empty reference list. A missing lesson
            // or list turns it off.
            getContentActivity().setGrammarAvailable(lesson != null && lesson.getGrammarReferences() != null
                    && !lesson.getGrammarReferences().isEmpty());
        }
    }

    /**
     * The next button: on to the next test, or to the evaluation after the last one.
     */
    protected void doOnNextButtonClick() {
        if (getContentActivity() != null) {
            getContentActivity().nextPage();
        }
    }

    protected void showCorrectAnswerView() {
        showCorrectAnswerPopup(false);
    }

    /**
     * Shows the correction under the test; restore shows it at once, without the fade.
     */
    @UiThread
    public void showCorrectAnswerPopup(boolean restore) {
        // This runs later on the UI thread, so the view may already be gone; then nothing is
        // shown.
        View correction = getView() != null ? getView().findViewById(R.id.testCorrectionView) : null;
        if (correction == null) {
            return;
        }
        if (restore) {
            correction.setVisibility(View.VISIBLE);
        } else {
            AnimationHelper.alphaFadeInAnimation(correction);
        }
    }

    @UiThread
    public void hideCorrectAnswerPopup() {
        View correction = getView() != null ? getView().findViewById(R.id.testCorrectionView) : null;
        if (correction != null) {
            correction.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the right answer in the test itself; tests that can do it override this.
     */
    @UiThread
    public void showCorrectAnswer() {
    }

    public void showHelp() {
        if (testHelpContainer != null && test != null && test.getInstruction() != null) {
            testHelpContainer.showText(test.getInstruction());
        }
    }

    public void resetMediaPlayer() {
        if (audioManager != null) {
            audioManager.stopCurrent();
        }
    }

    protected boolean hasTranslation() {
        return false;
    }

    protected boolean hasAutoCorrect() {
        return false;
    }

    /**
     * Drops the views and listeners of the page.
     */
    public void clear() {
        if (testHelpContainer != null) {
            // The container is cleared before its reference is dropped. After clear() the page's
            // views are null, and showHelp skips the help line.
            testHelpContainer.clear();
            testHelpContainer = null;
        }
        testContainer = null;
        bottomButton = null;
        testMotivationController = null;
    }
}
