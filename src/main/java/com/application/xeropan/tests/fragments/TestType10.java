/*
 * Runs a true/false swipe test on one card. The first test option's expression and image are shown
 * in a SwipeFlingAdapterView: swiping right or tapping trueText answers true, and swiping left or
 * tapping falseText answers false. afterViews builds the deck and the fling listener. Each card
 * exit grades the answer in showTestResult against the option's isCorrect flag, records it, adds a
 * result card and shows the correction view. When the deck is empty, onAdapterAboutToEmpty sets
 * the final status once and reveals the checker. clear releases views, listeners and the adapter,
 * then nulls public fields by reflection.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.adapters.TestType10Adapter;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.true_false_swipe_images)
public class TestType10 extends TestFragment {
    private static final int CORRECTION_VIEW_SHOW_DELAY = 150;

    @ViewById
    RelativeLayout background;
    @ViewById
    SwipeFlingAdapterView frame;
    @ViewById
    Checker checker;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    AppCompatTextView trueText;
    @ViewById
    AppCompatTextView falseText;
    @ViewById
    LinearLayout correctCardsFirstRow;
    @ViewById
    TestDescription testDescription;
    @ViewById
    RelativeLayout testRoot;

    /**
     * strings and images1 hold the expression text and image URL for each loaded option, in the
     * same order.
     */
    ArrayList<String> strings;
    ArrayList<String> images1;

    /**
     * temp is the same list object as strings, so removals made through the adapter also shrink
     * strings.
     */
    ArrayList<String> temp;

    TestType10Adapter arrayAdapter;

    /**
     * swipeCounter counts card exits and indexes both booleans and the test options during
     * grading; it is read before it is incremented, so the first exit grades option 0.
     */
    int swipeCounter = 0;
    int cardHeight = 0;
    int playSize = 0;

    /**
     * Holds each loaded option's isCorrect flag, in the same order as strings.
     */
    ArrayList<Boolean> booleans;

    /**
     * correctAnswer is set by showTestResult on a right answer and read once the deck is empty;
     * isLeftSwipe stops the post-answer audio when the last card left to the left.
     */
    boolean correctAnswer = false;
    boolean isLeftSwipe = false;

    @ViewById
    PercentRelativeLayout resultContainer;
    @ViewById
    FrameLayout testContentContainer;
    @ViewById
    TestCorrectionView testCorrectionView;

    private boolean showTranslated = false;

    /**
     * Becomes true only after afterViews has built the deck, so onResume does nothing for a test
     * that was already checked or has no data.
     */
    private boolean afterInit;
    /**
     * Set by addCorrectCard and null until an answer has been graded, so translate needs a graded
     * answer first.
     */
    private ExpressionDetailsView resultCard;

    public void bind(TestDTO model) {
        test = model;
    }

    @AfterViews
    void afterViews() {
        // Without test data nothing is built and afterInit stays false.
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }

        // The listener removes itself, so this runs once, after the first layout, when the labels
        // have measured sizes.
        background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(background, this);
                if (falseText != null) {
                    // falseText is rotated 90 degrees around its bottom-left corner, and its top
                    // margin centres it vertically: with a 1000 px background, a text width of 200
                    // and a height of 40, the margin is 1000/2 - 200/2 - 40 = 360.
                    falseText.setPivotX(0);
                    falseText.setPivotY(falseText.getMeasuredHeight());
                    falseText.setRotation(90);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) falseText.getLayoutParams();
                    layoutParams.setMargins((int) getResources().getDimension(R.dimen._10sdp), background.getMeasuredHeight() / 2 - falseText.getMeasuredWidth() / 2 - falseText.getMeasuredHeight(), 0, 0);

                    falseText.invalidate();

                    // trueText mirrors this on the right edge, with its pivot at the bottom-right
                    // corner, a rotation of -90 and the same centring formula.
                    trueText.setPivotX(trueText.getMeasuredWidth());
                    trueText.setPivotY(trueText.getMeasuredHeight());
                    trueText.setRotation(-90);

                    layoutParams = (RelativeLayout.LayoutParams) trueText.getLayoutParams();
                    layoutParams.setMargins(0, background.getMeasuredHeight() / 2 - trueText.getMeasuredWidth() / 2 - trueText.getMeasuredHeight(), (int) getResources().getDimension(R.dimen._10sdp), 0);

                    trueText.invalidate();
                }
            }
        });

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        bottomButton = checker;  // set Checker as bottomButton
        checkerState = CheckerState.NEXT;  // set Checker's state to next
        // A test that was already checked only gets its checker set up; the description, deck and
        // listeners are not built.
        if (!getStatus().equals(TestStatus.NO_CHECKED)) {
            return;
        }
        testDescription.setText(test, lesson);

        falseText.setOnClickListener(this::onFalseButtonClick);
        trueText.setOnClickListener(this::onTrueButtonClick);

        strings = new ArrayList<>();
        images1 = new ArrayList<>();
        booleans = new ArrayList<>();

        // Only the first test option is loaded, so the deck holds one card and only one grading
        // takes place.
        for (int index = 0; index < 1; index++) {
            strings.add(test.getTestOptions().get(index).getExpression().getExpression());
            images1.add(test.getTestOptions().get(index).getExpression().getImage().getUrl());
            booleans.add(test.getTestOptions().get(index).isCorrect());
        }

        // Both temp names alias the lists above instead of copying them.
        temp = strings;
        ArrayList<String> images1temp = images1;
        arrayAdapter = new TestType10Adapter(getActivity(), R.layout.test_type_10_image_item, temp, test.getTestOptions().get(0).getExpression(), getPageId());
        frame.setAdapter(arrayAdapter);

        frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            // Plays the expression's audio after a correct answer, unless the card was swiped left.
            public void playExpressionAudio() {
                // Runs 500 ms after a correct result; it plays nothing if the expression has no
                // audio, if audio was stopped, if the card left to the left or if autoplay is off.
                if (test.getTestOptions().get(0).getExpression().getAudio() != null && !audioStopped) {
                    if (!isLeftSwipe && isAutoPlayEnabled()) {
                        getAudioManager().play(test.getTestOptions().get(0).getExpression().getAudio(), null);
                    }
                }
            }

            @Override
            public void removeFirstObjectInAdapter() {
                // The size check stops a removal on an empty deck from throwing;
                // notifyDataSetChanged runs in both cases so the view matches the lists.
                if (temp.size() != 0 && images1temp.size() != 0) {
                    temp.remove(0);
                    images1temp.remove(0);
                }
                arrayAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // Resets the tint that onScroll applied during the drag.
                XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeDefaultBackground)));
                falseText.setTextColor(getResources().getColor(R.color.testFail));
                trueText.setTextColor(getResources().getColor(R.color.testCorrect));

                getAudioManager().stopCurrent();

                cardHeight = getExpressionCard().getMeasuredHeight();
                isLeftSwipe = true;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // A left exit is a false answer, and showTestResult receives isSwipe true for this
                // direction.
                showTestResult(true);

                swipeCounter++;
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeDefaultBackground)));
                falseText.setTextColor(getResources().getColor(R.color.testFail));
                trueText.setTextColor(getResources().getColor(R.color.testCorrect));

                getAudioManager().stopCurrent();

                cardHeight = getExpressionCard().getMeasuredHeight();
                isLeftSwipe = false;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // A right exit is a true answer and passes isSwipe false.
                showTestResult(false);

                swipeCounter++;
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                arrayAdapter.notifyDataSetChanged();

                // An empty temp means every card was swiped, and setSolved(true) blocks later
                // calls, so the status is set only once.
                if (temp.size() == 0 && !isSolved()) {
                    if (correctAnswer) {
                        setStatus(TestStatus.CORRECT);
                        new Handler().postDelayed(this::playExpressionAudio, 500);
                    } else {
                        setStatus(TestStatus.INCORRECT_FIXED);
                        playSound(TestStatus.INCORRECT_NO_FIXED);
                    }
                    setChecker();
                    setSolved(true);
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                // Turns off pager swiping while a card is being dragged.
                getContentActivity().getPager().setSwipeAble(false);

                // Past 20% of a drag to the left the screen turns red, past 20% to the right it
                // turns green, and in between the default test colours return; for example, -0.5
                // gives red and 0.1 gives the defaults.
                if (scrollProgressPercent < -0.2) {

                    XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeRedBackground)));

                    falseText.setTextColor(getResources().getColor(R.color.swipeRedFalseText));
                    trueText.setTextColor(getResources().getColor(R.color.swipeRedTrueText));

                } else if (scrollProgressPercent > 0.2) {
                    XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.swipeGreenBackground)));

                    falseText.setTextColor(getResources().getColor(R.color.swipeGreenFalseText));
                    trueText.setTextColor(getResources().getColor(R.color.swipeGreenTrueText));
                } else {
                    XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.testBackground)));
                    falseText.setTextColor(getResources().getColor(R.color.testFail));
                    trueText.setTextColor(getResources().getColor(R.color.testCorrect));
                }
            }
        });

        // Tapping the top card shakes it rather than answering.
        frame.setOnItemClickListener(this::shakeExpressionCard);

        afterInit = true;
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    public void shakeExpressionCard(int itemPosition, Object dataObject) {
        Animation shake = AnimationUtils.loadAnimation(getView().getContext(), R.anim.shake);
        getExpressionCard().startAnimation(shake);
    }

    /**
     * Plays the card's short audio only when audio is not stopped, autoplay is on and a card
     * exists.
     */
    public void autoPlayExpressionShortAudio() {
        if (!audioStopped && isAutoPlayEnabled()
                && getExpressionCard() != null) {
            getExpressionCard().playShortExpression();
        }
    }

    @Override
    public void resetMediaPlayer() {
        // Only an ExpressionDetailsView in the selected position has a media player to reset; any
        // other view is ignored.
        if (frame == null || frame.getSelectedView() == null || !(frame.getSelectedView() instanceof ExpressionDetailsView)) {
            return;
        }
        ((ExpressionDetailsView) frame.getSelectedView()).resetMediaPlayer();
    }

    public void changeContainerLayoutHeight() {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams();
        // Sets the test content to 82% of the parent's height, and requestLayout applies the
        // changed percentage.
        params.getPercentLayoutInfo().heightPercent = 0.82f;
        testContentContainer.requestLayout();
    }

    /**
     * Runs when the deck is graded: it switches the checker to Next, animates it up and fades in
     * the result row, the result container and the checker.
     */
    public void setChecker() {
        checker.setCheckerToShowNext();
        checker.upAnim(true);
        changeContainerLayoutHeight();
        AnimationHelper.alphaFadeInAnimation(correctCardsFirstRow);
        AnimationHelper.alphaFadeInAnimation(resultContainer);
        AnimationHelper.alphaFadeInAnimation(checker);
        notifyBottomBarGrammarAvailability();
    }

    @Override
    public void showHelp() {
        super.showHelp();
        checker.setCheckerToShowNext();
    }

    @Click(R.id.checker)
    public void next() {
        doOnNextButtonClick();
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    @Override
    protected boolean hasAutoCorrect() {
        return true;
    }

    private View addCorrectCard(int i, boolean isSwipe) {
        View fTestItemView = isSwipe ?
                ExpressionDetailsView.buildForCard(getActivity(), test.getTestOptions().get(0).getExpression(), ExpressionDetailsView.CardType.TRUE) :
                ExpressionDetailsView.buildForCard(getActivity(), test.getTestOptions().get(0).getExpression(), ExpressionDetailsView.CardType.FALSE);
        // The result card is 42% of the screen width on tablet ratios and 65% otherwise, so a
        // phone 1080 px wide gets a card 702 px wide.
        float v = UiUtils.isTabletRatio(getContentActivity()) ? 0.42f : 0.65f;
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(getView().getContext()) * v), ViewGroup.LayoutParams.WRAP_CONTENT);
        l.gravity = Gravity.CENTER;
        fTestItemView.setLayoutParams(l);
        fTestItemView.requestLayout();
        // Keeps the latest card so that translate can toggle its translation.
        resultCard = (ExpressionDetailsView) fTestItemView;
        return fTestItemView;
    }

    private void showTestResult(boolean isSwipe) {
        // Card exits beyond the loaded options are ignored.
        if (swipeCounter < booleans.size()) {
            // isSwipe is true for a left (false) answer. The answer is wrong when a true statement
            // goes left or a false one goes right. For example, isCorrect true with a right swipe
            // gives true && false || false && true = false, so the else branch records a right
            // answer.
            if (booleans.get(swipeCounter) && isSwipe || !booleans.get(swipeCounter) && !isSwipe) {
                ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, false));
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));

                addTestResult(false, test.getTestOptions().get(swipeCounter).getExpression().getId());
                // The wrong branch chooses the result card type from the swipe direction, while
                // the right branch always uses the TRUE card type.
                correctCardsFirstRow.addView(addCorrectCard(swipeCounter, isSwipe));
                initExplanation(false, true);

                bindAndShowTestResultView(false, test.getTestOptions().get(0).getExpression(), test.getTestOptions().get(swipeCounter).isCorrect());
            } else {
                ServiceBus.triggerEvent(new CurrentTestCheckedEvent(this.test, true));
                addTestResult(true, test.getTestOptions().get(swipeCounter).getExpression().getId());
                correctCardsFirstRow.addView(addCorrectCard(swipeCounter, true));
                initExplanation(true, !isSwipe);

                correctAnswer = true;
                bindAndShowTestResultView(true, test.getTestOptions().get(0).getExpression(), test.getTestOptions().get(swipeCounter).isCorrect());
            }
        }
    }

    public void initExplanation(boolean correct, boolean slow) {
        // Passes the result to the motivation controller when one exists; without a controller no
        // explanation is shown.
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, correct, true);
        }
    }

    private void bindAndShowTestResultView(boolean correct, ExpressionDTO questionExpr, boolean pairIsTrue) {
        // The correction view gets the right or wrong title, the expression joined with its
        // translation, and the option's truth value.
        String title = correct ? getRightAnswerTitle() : getWrongAnswerTitle();
        String text = getExpressionWithTranslation(questionExpr);
        testCorrectionView.bindForTestType10(test, text, correct, title, pairIsTrue);
        showCorrectAnswerView();
    }

    /**
     * Returns null for a null expression; otherwise it joins the text and its translation with an
     * em dash, as in "expression — translation".
     */
    private String getExpressionWithTranslation(ExpressionDTO question) {
        String questionText = null;
        if (question != null) {
            questionText = question.getExpression() + " — " + question.getTranslatedExpression();
        }
        return questionText;
    }

    public ExpressionDetailsView getExpressionCard() {
        // Returns the first view the adapter created, or null when there is no adapter or it has
        // created no views yet.
        if (arrayAdapter != null && arrayAdapter.getExpressionViewList() != null && !arrayAdapter.getExpressionViewList().isEmpty()) {
            return (ExpressionDetailsView) arrayAdapter.getExpressionViewList().get(0);
        }
        return null;
    }

    public void onTrueButtonClick(View v) {
        // The buttons move the top card through the same exit callbacks as a swipe, so grading is
        // identical.
        frame.getTopCardListener().selectRight();
    }

    public void onFalseButtonClick(View v) {
        frame.getTopCardListener().selectLeft();
    }

    @Click(R.id.translateText)
    public void translate() {
        // The label and the card are updated from the current flag before the flag flips, so the
        // first tap sets the label to ORIGINAL and passes false to showTranslation.
        if (!showTranslated) {
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }

        resultCard.showTranslation(showTranslated);
        showTranslated = !showTranslated;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!afterInit || !isAdded()) {
            return;
        }

        // All three must exist before the last touch point can be read.
        if (frame == null || frame.getSelectedView() == null || frame.getTopCardListener() == null) {
            return;
        }

        float x = frame.getTopCardListener().getLastPoint().x;
        float y = frame.getTopCardListener().getLastPoint().y;

        // A non-zero last touch point leads to a synthetic ACTION_UP at 0,0 being sent to the card
        // listener, so the pending gesture ends; any exception from the listener is only printed.
        if (x != 0 || y != 0) {
            try {
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
                frame.getTopCardListener().onTouch(frame.getSelectedView(), motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clear() {
        // Releases the correction view, the deck's adapter and listeners, the deck view, the
        // button listeners, the result cards, the description and the root's children; each step
        // checks for null, so this can run on a partly built fragment.
        super.clear();
        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }
        if (frame != null) {
            frame.setAdapter(null);
            frame.setOnItemClickListener((SwipeFlingAdapterView.OnItemClickListener) null);
            frame.setFlingListener(null);
        }
        if (arrayAdapter != null) {
            arrayAdapter.clear();
            arrayAdapter = null;
        }
        if (testRoot != null) {
            testRoot.removeViewInLayout(frame);
        }
        if (falseText != null) {
            falseText.setOnClickListener(null);
        }
        if (trueText != null) {
            trueText.setOnClickListener(null);
        }
        if (correctCardsFirstRow != null) {
            correctCardsFirstRow.removeAllViews();
        }
        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        if (arrayAdapter != null) {
            arrayAdapter.clear();
            arrayAdapter = null;
        }
        lesson = null;

        try {
            // getFields returns only public fields, inherited ones included; any exception, such
            // as assigning null to a primitive or final field, ends the loop and is swallowed.
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception ignored) {
        }
        // Only requests a garbage collection; the runtime may ignore it.
        System.gc();
    }
}
