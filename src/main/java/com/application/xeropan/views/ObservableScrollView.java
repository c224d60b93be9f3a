package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling and when its bottom is reached.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldLeft, int oldTop);
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    private OnScrollChangedListener onScrollChangedListener;
    private OnBottomReachedListener onBottomReachedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the view's own scroll handling is done before the listeners
        // see the new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top scroll offset in pixels; a null listener is skipped.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        // The bottom is reached when the last child's bottom edge is inside the visible area.
        if (onBottomReachedListener != null && getChildCount() > 0
                && getChildAt(getChildCount() - 1).getBottom() - (getHeight() + t) <= 0) {
            // Example: last child bottom 2000, view height 800; at t = 1200 the gap is 0 and this
            // fires. It is not latched, so it fires on each scroll change that ends at the bottom.
            onBottomReachedListener.onBottomReached();
        }
    }

    /**
     * Drops the listeners, so the view holds no reference to its screen.
     */
    public void clear() {
        // Null listeners are skipped in onScrollChanged, so scrolling after clear reports nothing.
        onScrollChangedListener = null;
        onBottomReachedListener = null;
    }
}
