/*
 * Overlay that marks rectangular regions on a scaled test picture: it keeps a list of
 * TestType13Item regions and positions highlight boxes over them. Callers add items and call
 * setRatioAndShiftXY; each item's start point then maps to value * ratio + shift in view pixels,
 * and its width and height to value * ratio - gap. showSelected and showCorrectAnswer move and
 * resize the two boxes from the layout, hideSelected collapses them to zero size, and wrongGuess
 * places a marker at a tap point and stores it on the item. showUserAnswers instead builds new
 * views for one item and adds them to root, with a check mark for checked items and the stored
 * wrong-guess marker otherwise.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XeropanHelper;

import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_13_drawer)
public class TestType13DrawerView extends RelativeLayout {
    @ViewById RelativeLayout root;

    Random random;
    Paint paint;
    ArrayList<TestType13Item> testItems;
    /**
     * Pixel size of gap_small, read once in init and subtracted from every box width and height.
     */
    private int gap;
    /**
     * With ratio 1 and both shifts 0, item coordinates map one to one until setRatioAndShiftXY is
     * called.
     */
    private float ratio = 1.0f;
    private float shiftX;
    private float shiftY;

    @ViewById RelativeLayout correctImage;
    @ViewById ImageView correctDashedRectangle;

    @ViewById RelativeLayout clickedImage;
    @ViewById ImageView goodOrBad;
    @ViewById ImageView goodOrBad2;
    @ViewById ImageView dashedRectangle;

    public TestType13DrawerView(Context context) {
        super(context);
        // Each constructor calls init so testItems exists before any item is added; fields marked
        // @ViewById are not yet bound at this point.
        init();
    }

    public TestType13DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestType13DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public TestType13DrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void addTestItem(TestType13Item item) {
        testItems.add(item);
    }

    /**
     * Runs once views are bound and hides the selection markers and resets their offset; unlike
     * hideSelected it leaves sizes and the correct-answer views alone.
     */
    @AfterViews
    public void afterViews(){
        goodOrBad.setVisibility(GONE);
        goodOrBad2.setVisibility(GONE);
        dashedRectangle.setVisibility(GONE);
        clickedImage.setTranslationX(0);
        clickedImage.setTranslationY(0);
    }

    public void hideSelected() {
        goodOrBad.setVisibility(GONE);
        goodOrBad2.setVisibility(GONE);
        dashedRectangle.setVisibility(GONE);
        clickedImage.setTranslationX(0);
        clickedImage.setTranslationY(0);
        // Zero-size params collapse clickedImage without changing its visibility; correctImage is
        // collapsed the same way below.
        LayoutParams lp = new RelativeLayout.LayoutParams(0,0);
        clickedImage.setLayoutParams(lp);

        correctDashedRectangle.setVisibility(GONE);
        correctImage.setTranslationX(0);
        correctImage.setTranslationY(0);
        lp = new RelativeLayout.LayoutParams(0,0);
        correctImage.setLayoutParams(lp);
    }

    public void init() {
        random = new Random();
        paint = new Paint();
        testItems = new ArrayList<>();
        gap = (int)this.getResources().getDimension(R.dimen.gap_small);
    }

    public void removeAll() {
        testItems.clear();
    }

    public void removeItem(TestType13Item testItem) {
        testItems.remove(testItem);
    }

    public void setGoodOrBadImageResource(int resourceId) {
        // A resource id of 0 is ignored, so goodOrBad keeps whatever image it had.
        if (resourceId != 0) {
            goodOrBad.setImageResource(resourceId);
        }
    }

    public void setRatioAndShiftXY(float ratio, float shiftX, float shiftY) {
        this.ratio = ratio;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    public void showCorrectAnswer(int index) {
        // index must be valid in testItems or get throws IndexOutOfBoundsException. Example:
        // startX 100, ratio 0.5 and shiftX 20 give a translation of 70; width 200 with gap 8 gives
        // 92 pixels.
        correctImage.setTranslationX(testItems.get(index).getStartX() * ratio + shiftX);
        correctImage.setTranslationY(testItems.get(index).getStartY() * ratio + shiftY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (testItems.get(index).getWidth() * ratio - gap), (int) (testItems.get(index).getHeight() * ratio - gap));
        correctImage.setLayoutParams(lp);
        correctImage.setVisibility(VISIBLE);
        // The dashed outline gets the same params object, so it takes exactly the box's size.
        correctDashedRectangle.setLayoutParams(lp);
        correctDashedRectangle.setVisibility(VISIBLE);
    }
    
    public void showSelected(int index) {
        clickedImage.setTranslationX(testItems.get(index).getStartX() * ratio + shiftX);
        clickedImage.setTranslationY(testItems.get(index).getStartY() * ratio + shiftY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (testItems.get(index).getWidth() * ratio - gap), (int) (testItems.get(index).getHeight() * ratio - gap));
        clickedImage.setLayoutParams(lp);

        // The icon side is half the shorter box side: a 92 by 60 box gives a 30 by 30 icon,
        // centred in clickedImage.
        RelativeLayout.LayoutParams goodOrBadLp = new RelativeLayout.LayoutParams((clickedImage.getLayoutParams().width > clickedImage.getLayoutParams().height ? clickedImage.getLayoutParams().height / 2 : clickedImage.getLayoutParams().width / 2), (clickedImage.getLayoutParams().width > clickedImage.getLayoutParams().height ? clickedImage.getLayoutParams().height / 2 : clickedImage.getLayoutParams().width / 2));
        goodOrBadLp.addRule(CENTER_IN_PARENT);
        goodOrBad.setLayoutParams(goodOrBadLp);
        goodOrBad.setVisibility(VISIBLE);
        dashedRectangle.setVisibility(VISIBLE);
        dashedRectangle.setLayoutParams(lp);

    }

    // Shows the user's answer for the given item
    public void showUserAnswers(TestType13Item testItem) {
        // Like showSelected, the translation here adds shiftX and shiftY, so these boxes are
        // placed relative to root with the offset.
        RelativeLayout clickedImageInner = new RelativeLayout(this.getContext());
        clickedImageInner.setTranslationX(testItem.getStartX() * ratio + shiftX);
        clickedImageInner.setTranslationY(testItem.getStartY() * ratio + shiftY);
        int width = (int) (testItem.getWidth() * ratio - gap);
        int height = (int) (testItem.getHeight() * ratio - gap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        clickedImageInner.setLayoutParams(lp);

        ImageView dashedRectangleInner = new ImageView(this.getContext());
        // Every call creates new views and adds them to root without removing earlier ones, so
        // calling it twice for one item stacks two copies.
        XeropanHelper.setBackground(dashedRectangleInner, this.getResources().getDrawable(R.drawable.dashed_rectangle));
        dashedRectangleInner.setLayoutParams(lp);

        // Same half-of-the-shorter-side rule as showSelected, reusing lp for the icon's size.
        lp = new RelativeLayout.LayoutParams((clickedImageInner.getLayoutParams().width > clickedImageInner.getLayoutParams().height ? clickedImageInner.getLayoutParams().height / 2 : clickedImageInner.getLayoutParams().width / 2), (clickedImageInner.getLayoutParams().width > clickedImageInner.getLayoutParams().height ? clickedImageInner.getLayoutParams().height / 2 : clickedImageInner.getLayoutParams().width / 2));
        lp.addRule(CENTER_IN_PARENT);

        ImageView goodOrBadInner = new ImageView(this.getContext());

        // Only a checked value of 1 draws a check mark; any other value hides the icon and adds
        // the wrong-guess marker at the item's stored userGuessX and userGuessY.
        if(testItem.getChecked() == 1) {
            XeropanHelper.setBackground(goodOrBadInner, this.getResources().getDrawable(R.drawable.check));
        } else {
            goodOrBadInner.setVisibility(GONE);
            // The marker is added to root, not inside the box, and before the box, so it is drawn
            // beneath it.
            root.addView(wrongGuessForUserAnswer(testItem));
        }
        goodOrBadInner.setLayoutParams(lp);

        clickedImageInner.addView(dashedRectangleInner);
        clickedImageInner.addView(goodOrBadInner);
        root.addView(clickedImageInner);
    }

    public void wrongGuess(int index, int x, int y) {
        // Storing the tap on the item lets showUserAnswers redraw the marker at the same point
        // later.
        testItems.get(index).userGuessX = x;
        testItems.get(index).userGuessY = y;
        goodOrBad2.setVisibility(VISIBLE);
        goodOrBad2.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize);
        goodOrBad2.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize);
        // Translating by half the marker size centres it on the tap: with a size of 40, a tap at
        // 100, 60 gives a translation of 80, 40.
        goodOrBad2.setTranslationX(x - (goodOrBad2.getLayoutParams().width / 2));
        goodOrBad2.setTranslationY(y - (goodOrBad2.getLayoutParams().height / 2));
        // The drawable is looked up by name at run time; getIdentifier returns 0 when no drawable
        // named ignore exists.
        int id = getResources().getIdentifier("ignore", "drawable", getContext().getPackageName());
        goodOrBad2.setImageResource(id);
    }

    public ImageView wrongGuessForUserAnswer(TestType13Item testItem) {

        ImageView goodOrBad3 = new ImageView(this.getContext());
        LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize), getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize));
        goodOrBad3.setLayoutParams(lp);
        // Same centring on the stored guess point as wrongGuess, drawn at 60 percent opacity.
        goodOrBad3.setTranslationX(testItem.userGuessX - (getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize) / 2));
        goodOrBad3.setTranslationY(testItem.userGuessY - (getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize) / 2));
        goodOrBad3.setAlpha(0.6f);
        int id = getResources().getIdentifier("ignore", "drawable", getContext().getPackageName());
        goodOrBad3.setImageResource(id);
        return goodOrBad3;
    }
}
