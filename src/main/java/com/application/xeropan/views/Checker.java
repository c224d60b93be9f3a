package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;

/**
 * The bottom button of a test screen: "Check" while the test is answered, then "Next" once it is
 * checked. A test with a translation also shows a translate toggle. The test fragment binds the
 * clicks on check, next and translateText.
 */
public class Checker extends RelativeLayout {

    private LinearLayout check;
    private TextView next;
    private TextView translateText;

    public Checker(Context context) {
        super(context);
        init();
    }

    public Checker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Checker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout must hold check, next and translateText; the fields are looked up once, right
        // after inflating.
        inflate(getContext(), R.layout.view_checker, this);
        check = findViewById(R.id.check);
        next = findViewById(R.id.next);
        translateText = findViewById(R.id.translateText);
    }

    public void enableCheck() {
        check.setEnabled(true);
        check.setAlpha(1f);
    }

    public void disableCheck() {
        check.setEnabled(false);
        // Half alpha marks the disabled state; enableCheck restores full alpha.
        check.setAlpha(0.5f);
    }

    /**
     * Shows the checker; animated slides it up from below its own height.
     */
    public void upAnim(boolean animated) {
        setVisibility(View.VISIBLE);
        if (animated) {
            // Starts one own height lower and slides up in 200 ms. Before the first layout the
            // height is 0, so nothing visibly slides.
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(200).start();
        } else {
            setTranslationY(0);
        }
    }

    /**
     * The test is checked: the check button gives way to next.
     */
    public void showNext() {
        check.setVisibility(View.GONE);
        next.setVisibility(View.VISIBLE);
    }

    public void setCheckerToShowNext() {
        // Unlike showNext alone, this also shows the translate toggle.
        showNext();
        translateText.setVisibility(View.VISIBLE);
    }

    /**
     * ORIGINAL offers going back to the original text, TRANSLATE offers the translation.
     */
    public void changeTranslateText(TestFragment.TranslateState state) {
        translateText.setText(state == TestFragment.TranslateState.ORIGINAL
                ? R.string.checker_show_original : R.string.checker_show_translation);
    }

    public void clear() {
        // Drops the handlers the test fragment set, so the checker holds no reference to it.
        check.setOnClickListener(null);
        next.setOnClickListener(null);
        translateText.setOnClickListener(null);
        setOnClickListener(null);
    }
}
