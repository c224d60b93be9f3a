/*
 * Every part is set on one view through the nested Builder, and show() adds that view to the
 * parent at full size. onDraw paints the mask colour into an offscreen bitmap, erases the target
 * shape and each extra shape from it, and copies the result onto the view. Touches are checked
 * against the same geometry used for drawing, so a tap lands on the target exactly where its hole
 * appears. dismiss() removes the view from whatever parent holds it.
 */
package com.application.xeropan.utils.tutorial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A coloured mask laid over a container, with holes cut around a target and extra shapes. It takes
 * every touch; a tap inside the target shape goes to the target click listener.
 */
@SuppressLint("ViewConstructor")
public class MaskedTutorialView extends View {

    private final ViewGroup parent;
    /**
     * The CLEAR transfer mode makes anything drawn with this paint erase pixels to full
     * transparency, and that is how each shape cuts its hole.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default is black with an alpha of 0xB0 out of 0xFF, so the screen underneath stays
     * faintly visible.
     */
    private int maskColor = Color.argb(0xB0, 0, 0, 0);
    /**
     * This list is never null, because the Builder swaps a null argument for an empty list. The
     * caller's list is stored as given, so later changes to it show up on the next draw.
     */
    private List<Shape> extraShapesToClear = new ArrayList<>();
    private Shape targetShape;
    private ViewTarget targetView;
    private View.OnClickListener targetClickListener;

    MaskedTutorialView(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public Shape getTargetShape() {
        return targetShape;
    }

    public ViewTarget getTargetView() {
        return targetView;
    }

    public List<Shape> getExtraShapesToClear() {
        return extraShapesToClear;
    }

    /**
     * Takes the mask off its container.
     */
    public void dismiss() {
        // After the first removal getParent() returns null, so a second dismiss does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bitmap.createBitmap throws on a zero or negative size, and a view that has not been laid
        // out yet has both sizes at zero.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The holes are cut in this private bitmap, so CLEAR erases only mask pixels; copying the
        // bitmap onto the view then leaves see-through holes. A new bitmap is made on every draw.
        Bitmap layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawColor(maskColor);
        if (targetShape != null) {
            targetShape.draw(layerCanvas, clearPaint, this);
        }
        for (Shape shape : extraShapesToClear) {
            shape.draw(layerCanvas, clearPaint, this);
        }
        canvas.drawBitmap(layer, 0, 0, null);
        // The bitmap is not used after it is copied, so its pixel memory is freed at once.
        layer.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts as a tap, so down and move events are consumed without any effect.
        // event.getX() and event.getY() are in this view's coordinates, which is what isOnTarget
        // expects.
        if (event.getAction() == MotionEvent.ACTION_UP && targetClickListener != null && isOnTarget(event.getX(), event.getY())) {
            targetClickListener.onClick(this);
        }
        // Every event is consumed, even over a hole, so the real views under the mask never get
        // touches; the target reacts only through targetClickListener.
        return true;
    }

    /**
     * True for a point (in this view) inside the target shape, or the target view when no shape
     * was given.
     */
    public boolean isOnTarget(float x, float y) {
        // The shape tests its padded bounds. For a target at (10,20)-(110,70) with padding 8, the
        // bounds are (2,12)-(118,78), so a tap at (5,15) counts even though it lies outside the
        // bare view.
        if (targetShape != null) {
            return targetShape.contains(this, x, y);
        }
        return targetView != null && targetView.getRect(this).contains((int) x, (int) y);
    }

    public static class Builder {
        private final MaskedTutorialView view;

        public Builder(Context context, ViewGroup parent) {
            view = new MaskedTutorialView(context, parent);
        }

        public Builder setMaskColor(int color) {
            view.maskColor = color;
            return this;
        }

        public Builder setExtraShapesToClear(List<Shape> shapes) {
            view.extraShapesToClear = shapes != null ? shapes : new ArrayList<Shape>();
            return this;
        }

        public Builder setTargetShape(Shape shape) {
            view.targetShape = shape;
            return this;
        }

        public Builder setTargetView(ViewTarget target) {
            view.targetView = target;
            return this;
        }

        public Builder setTargetClickListener(View.OnClickListener listener) {
            view.targetClickListener = listener;
            return this;
        }

        /**
         * Lays the mask over the whole parent and returns it.
         */
        public MaskedTutorialView show() {
            // Call show() only once per Builder: each call adds the same view instance again, and
            // ViewGroup.addView throws when the child already has a parent.
            view.parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
