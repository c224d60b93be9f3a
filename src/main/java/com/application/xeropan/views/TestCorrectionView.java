package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestDTO;

/**
 * The correction shown under a checked test: a title saying whether the answer was right, the
 * right (or the user's) answer, and its translation when there is one. It is bound once per test.
 */
public class TestCorrectionView extends LinearLayout {

    private TextView correctionTitle;
    private TextView correctionText;
    private TextView correctionTranslation;
    private boolean bound;
    private boolean correct;

    public TestCorrectionView(Context context) {
        super(context);
        init();
    }

    public TestCorrectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestCorrectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflates into this view, so the layout's children become this view's children.
        inflate(getContext(), R.layout.view_test_correction, this);
        correctionTitle = findViewById(R.id.correctionTitle);
        correctionText = findViewById(R.id.correctionText);
        correctionTranslation = findViewById(R.id.correctionTranslation);
    }

    /**
     * True from a bind until clear, so a caller can tell whether the correction has been filled
     * in.
     */
    public boolean isBound() {
        return bound;
    }

    /**
     * Keeps the last bind's result; clear does not reset it.
     */
    public boolean isCorrect() {
        return correct;
    }

    /**
     * Fill-the-gap result: text is the right sentence (or the user's answer for a wrong one), the
     * translation is shown only when given; a machine translation is marked as such.
     */
    public void bindForTestType5(TestDTO test, String text, boolean correct, String title, String translation, boolean googleTranslated) {
        bind(correct, title, text);
        // Only null hides the line; an empty string still shows it.
        if (translation != null) {
            correctionTranslation.setVisibility(View.VISIBLE);
            // A machine translation is wrapped in a string resource that takes the translation as
            // its argument.
            correctionTranslation.setText(googleTranslated
                    ? getResources().getString(R.string.test_correction_google_translated, translation) : translation);
        } else {
            correctionTranslation.setVisibility(View.GONE);
        }
    }

    /**
     * True-or-false result: text is the expression with its translation; the line under it tells
     * whether the shown pair was true.
     */
    public void bindForTestType10(TestDTO test, String text, boolean correct, String title, boolean pairIsTrue) {
        bind(correct, title, text);
        // Always shown here, unlike fill-the-gap, whose translation line depends on having one.
        correctionTranslation.setVisibility(View.VISIBLE);
        correctionTranslation.setText(pairIsTrue ? R.string.test_correction_pair_true : R.string.test_correction_pair_false);
    }

    private void bind(boolean correct, String title, String text) {
        this.bound = true;
        this.correct = correct;
        correctionTitle.setText(title);
        // The title's background is the correct or the fail colour, by the result.
        correctionTitle.setBackgroundResource(correct ? R.color.testCorrect : R.color.testFail);
        // Null text shows as empty.
        correctionText.setText(text != null ? text : "");
    }

    /**
     * Clears the texts only; the translation's visibility, the title's background and correct stay
     * until the next bind sets them again.
     */
    public void clear() {
        bound = false;
        correctionTitle.setText("");
        correctionText.setText("");
        correctionTranslation.setText("");
    }
}
