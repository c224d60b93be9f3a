/*
 * Shows one lesson's score in a layout made of a progress bar and a content block. Until a view
 * model is bound, a fragment built with forLoading keeps the progress bar up; once bindForInfo
 * supplies a model, showResult fills the stars, answer counts and collected points. Each setter
 * stores its value in a field and writes to the view only when views exist, so calls made before
 * the views are bound, or while they are gone, are replayed by showResult when init runs on the
 * next view.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.EvaluateLessonVM;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The result of a lesson: its stars, the tests solved out of all, and the points collected. Made
 * for loading, it shows a progress bar until the result is bound.
 */
@EFragment(R.layout.fragment_evaluation_rating)
public class EvaluationRatingFragment extends XFragment {

    /**
     * Length of the star string; a star number above it still gives three filled stars.
     */
    private static final int MAX_STARS = 3;

    @FragmentArg
    boolean forLoading;

    @FragmentArg
    boolean showStars;

    @FragmentArg
    boolean showAnswers;

    @ViewById
    ProgressBar ratingLoading;

    @ViewById
    LinearLayout ratingContent;

    @ViewById
    TextView starsText, answersTitle, answersText, collectedXpText, evaluationHintMessage;

    private EvaluateLessonVM vm;
    private boolean chatBot;
    private String customAnswersTitle;
    private boolean collectedXpHidden;
    private boolean hintShown;

    @AfterViews
    void init() {
        // A fragment not built for loading shows the content even without a view model; showResult
        // then only sets visibilities and leaves the texts as laid out.
        if (vm == null && forLoading) {
            showLoading();
        } else {
            showResult();
        }
    }

    /**
     * Shows the result of the lesson; a chat bot lesson counts its answers as messages.
     */
    public void bindForInfo(EvaluateLessonVM vm, boolean chatBot) {
        this.vm = vm;
        this.chatBot = chatBot;
        // ratingContent is null before the views are bound; the stored model is then shown by init
        // instead.
        if (ratingContent != null) {
            showResult();
        }
    }

    /**
     * Back to the loading state, until the next bind.
     */
    public void resetValues() {
        vm = null;
        if (ratingContent != null) {
            showLoading();
        }
    }

    public void setAnswersTitle(String title) {
        customAnswersTitle = title;
        if (answersTitle != null) {
            answersTitle.setText(title);
        }
    }

    public void hideCollectedXp() {
        collectedXpHidden = true;
        if (collectedXpText != null) {
            collectedXpText.setVisibility(View.GONE);
        }
    }

    public void showEvaluationHintMessage() {
        hintShown = true;
        if (evaluationHintMessage != null) {
            evaluationHintMessage.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        ratingLoading.setVisibility(View.VISIBLE);
        ratingContent.setVisibility(View.INVISIBLE);
    }

    private void showResult() {
        ratingLoading.setVisibility(View.GONE);
        ratingContent.setVisibility(View.VISIBLE);
        // Set before the null check, so a hint requested while loading appears as soon as the
        // content shows.
        evaluationHintMessage.setVisibility(hintShown ? View.VISIBLE : View.GONE);
        if (vm == null) {
            return;
        }
        starsText.setVisibility(showStars ? View.VISIBLE : View.GONE);
        starsText.setText(stars(vm.getStarNumber()));
        answersTitle.setVisibility(showAnswers ? View.VISIBLE : View.GONE);
        answersText.setVisibility(showAnswers ? View.VISIBLE : View.GONE);
        answersTitle.setText(customAnswersTitle != null ? customAnswersTitle
                : getString(chatBot ? R.string.rating_answers_title_chat_bot : R.string.rating_answers_title));
        // For example, 7 successful tests out of 10 fill the rating_answers format with 7 and then
        // 10.
        answersText.setText(getString(R.string.rating_answers, vm.getSuccessTests(), vm.getTestsNumber()));
        collectedXpText.setVisibility(collectedXpHidden ? View.GONE : View.VISIBLE);
        collectedXpText.setText(getString(R.string.rating_collected_xp, vm.getLevelPoints()));
    }

    /**
     * Filled stars for the number reached, empty ones up to three, e.g. 2 gives "★★☆".
     */
    private static String stars(int starNumber) {
        // Each position only compares its index with starNumber: 5 gives three filled stars, while
        // 0 or a negative number gives three empty ones.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < MAX_STARS; i++) {
            builder.append(i < starNumber ? '\u2605' : '\u2606');
        }
        return builder.toString();
    }
}
