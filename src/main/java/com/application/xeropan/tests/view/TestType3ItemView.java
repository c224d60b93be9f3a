/*
 * Card for one type-3 test option that shows the option text and, after an answer, a label and
 * explanation of whether it was right. bind(option) leaves the card hidden and shrunk (alpha 0,
 * scale 0.7) with guideline4 at 100 percent, so animateIn has to be called to show it. The
 * three-argument bind also reveals explanationContainer, moves guideline4 to 80 percent and fills
 * the texts through initExplanation. initExplanation looks up the description string by a name
 * built from the instruction.
 */
package com.application.xeropan.tests.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_3_item)
public class TestType3ItemView extends RelativeLayout {

    /**
     * Duration given to the ValueAnimator built when the entrance animation ends.
     */
    private static final int CARD_ANIM_DURATION = 150;
    @ViewById CardView cardLinearLayout;
    @ViewById ConstraintLayout card;

    @ViewById AppCompatTextView expression;

    @ViewById LinearLayout explanationContainer;
    @ViewById TextView correctionText;
    @ViewById TextView correctionTextDescription;

    @ViewById Guideline guideline4;

    public TestType3ItemView(Context context) {
        super(context);
    }

    public TestType3ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType3ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TestType3ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void animateIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha and both scales animate together for 300 ms, starting from the values bind leaves
        // on the card.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(card, "alpha", 0f, 1f);
        alphaAnim.setDuration(300);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, "scaleX", 0.7f, 1f);
        scaleXAnim.setDuration(300);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, "scaleY", 0.7f, 1f);
        scaleYAnim.setDuration(300);
        animatorSet.play(alphaAnim).with(scaleXAnim).with(scaleYAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Applying the start values again at start means the card begins hidden and shrunk
                // even if something changed it after bind.
                card.setScaleX(0.7f);
                card.setScaleY(0.7f);
                card.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both force the final values, so a cancelled animation still
                // leaves the card fully visible at full size.
                card.setScaleX(1f);
                card.setScaleY(1f);
                card.setAlpha(1f);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, getResources().getDimension(R.dimen._3sdp)).
                        setDuration(CARD_ANIM_DURATION);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                card.setScaleX(1f);
                card.setScaleY(1f);
                card.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void bind(TestDTO testDTO, TestOptionsDTO option, boolean isCorrect) {
        bind(option);
        // bringToFront moves the explanation to the top of this layout's drawing order, above the
        // card.
        explanationContainer.bringToFront();
        explanationContainer.setVisibility(View.VISIBLE);
        guideline4.setGuidelinePercent(0.8f);
        // isCorrect chooses the green or red label, while the option's own isCorrect chooses which
        // description string is looked up.
        initExplanation(testDTO.getInstruction(), isCorrect, option.isCorrect());
    }

    public void bind(TestOptionsDTO option) {
        card.setScaleX(0.7f);
        card.setScaleY(0.7f);
        card.setAlpha(0);
        expression.setText(option.getText().trim());
        guideline4.setGuidelinePercent(1f);
    }

    public void initExplanation(String instruction, boolean isCorrect, boolean optionIsCorrect) {
        // A value of 0 means no matching string resource was found.
        int descriptionResId = 0;
        if (isCorrect) {
            correctionText.setText(getResources().getString(R.string.TestType3_correct_answer));
            correctionText.setBackgroundResource(R.drawable.test_label_green);
        } else {
            correctionText.setText(getResources().getString(R.string.TestType3_incorrect_answer));
            correctionText.setBackgroundResource(R.drawable.test_label_red);
        }
        if (optionIsCorrect) {
            descriptionResId = UiUtils.getStringResName(getContext(), "TestType3." + instruction + ".identical");
        } else {
            descriptionResId = UiUtils.getStringResName(getContext(), "TestType3." + instruction + ".different");
        }
        if (descriptionResId != 0) {
            correctionTextDescription.setVisibility(View.VISIBLE);
            correctionTextDescription.setText(Html.fromHtml(getResources().getString(descriptionResId)));
        } else {
            // When no description exists the text is cleared but its visibility is left as it was.
            correctionTextDescription.setText("");
        }
        // The label's text and background have just changed, so its layout is requested again.
        correctionText.requestLayout();
    }
}
