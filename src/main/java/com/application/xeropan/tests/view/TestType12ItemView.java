/*
 * Card for a type-12 test item that shows either an image or switchable text for a TestType12Model
 * and tints an overlay by selection state. bind must run first: it stores the model, resets the
 * state to NONE, installs the TextSwitcher factory and animations, and chooses what is visible
 * from the model's mode. showOriginal and showTranslation later switch the text between the
 * expression and its translation, and setState or showSolved recolour colorLayer. The State enum
 * maps each state to the drawable used for that overlay.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestType12Model;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.joooonho.SelectableRoundedImageView;
import com.kaushikthedeveloper.squarelayout.SquareLinearLayout;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_12_item)
public class TestType12ItemView
        extends LinearLayout
{
    @ViewById SquareLinearLayout root;
    @ViewById SelectableRoundedImageView image;
    @ViewById TextSwitcher text;
    @ViewById SelectableRoundedImageView textBackground;
    @ViewById SelectableRoundedImageView colorLayer;

    protected State state;
    protected TestType12Model model;

    public TestType12ItemView(Context context) {
        super(context);
    }

    public TestType12ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType12ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestType12ItemView bind(TestType12Model model) {
        this.model = model;
        // Resetting to NONE clears any tint left on colorLayer; it needs colorLayer bound, so bind
        // only works after the layout is inflated.
        setState(State.NONE);

        // TextSwitcher creates its two child TextViews through this factory, so it has to be set
        // before the setText calls below.
        text.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createItemView();
            }
        });
        text.setInAnimation(getContext(), R.anim.image_switcher_in);
        text.setOutAnimation(getContext(), R.anim.image_switcher_out);
        // EXPRESSION shows the picture only; TRANSLATION starts on the expression text and
        // LISTENING on the translated text, both over the text background.
        switch (model.getMode()) {
            case EXPRESSION:
                image.setVisibility(View.VISIBLE);
                textBackground.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                UiUtils.displayImage(model.getExpression().getImage().getUrl(), image, UiUtils.ImageOption.MEMORY_GAME);
                break;
            case TRANSLATION:
                image.setVisibility(View.GONE);
                textBackground.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(model.getExpression().getExpression());
                break;
            case LISTENING:
                image.setVisibility(View.GONE);
                textBackground.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText(model.getExpression().getTranslatedExpression());
                break;
        }
        return this;
    }

    private View createItemView()
    {
        // Inflated with a null parent, so the layout's own root params are dropped; the
        // FrameLayout params set below make the text fill the switcher and centre it.
        TextView textView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_12_text_item, null);
        // Hyphenation frequency and break strategy setters exist only from API 23, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            textView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        // Every factory call also decodes and sets the text background bitmap, so this runs once
        // for each child the switcher creates.
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_type_12_text_background);
        textBackground.setImageBitmap(myBitmap);
        return textView;
    }

    public void clear(){
        // Only acts once views are bound; it empties root and drops the image reference, so code
        // that uses image afterwards has no view to work on.
        if(root != null){
            image = null;
            root.removeAllViews();
        }
    }

    public TestType12Model getModel() {
        return model;
    }

    public State getState() {
        return state;
    }

    /**
     * Set State of view
     */
    public void setState(State state){
        this.state = state;
        // NONE switches the overlay to transparent at once; any other state animates to its
        // drawable through AnimationHelper.
        if (state.equals(State.NONE)) {
            colorLayer.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            AnimationHelper.drawableChangeAnim(colorLayer, getResources().getDrawable(state.getColor()));
        }
    }

    public void showOriginal() {
        // For EXPRESSION this loads the expression and for TRANSLATION the translated expression;
        // showTranslation loads the opposite pair, and LISTENING is left unchanged by both.
        switch (model.getMode()) {
            case EXPRESSION:
                text.setText(model.getExpression().getExpression());
                break;
            case TRANSLATION:
                text.setText(model.getExpression().getTranslatedExpression());
                break;
            case LISTENING:
                break;
        }
    }

    public void showSolved() {
        // Marks the item GOOD, then fades the whole item in.
        setState(State.GOOD);
        AnimationHelper.alphaFadeInAnimation(this);
    }

    public void showTranslation() {
        switch (model.getMode()) {
            case EXPRESSION:
                text.setText(model.getExpression().getTranslatedExpression());
                break;
            case TRANSLATION:
                text.setText(model.getExpression().getExpression());
                break;
            case LISTENING:
                break;
        }
    }

    /**
     * Each constant's color field holds a drawable resource id, which setState passes to
     * getDrawable; enum constants are single shared objects, so setColor changes the drawable for
     * every view using that state.
     */
    public enum State {
        NONE(R.drawable.test_12_item_empty),
        SELECTED(R.drawable.test_12_item_selected),
        BAD(R.drawable.test_12_item_incorrect),
        GOOD(R.drawable.test_12_item_correct);

        protected int color;

        State(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
