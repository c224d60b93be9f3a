/*
 * Subclass of SharedUserCircularImage that inflates its layout, fills the parent's view fields
 * from it, sets the inherited app field, and sends most drawing and animation calls to the main
 * thread. A constructor runs init_, which registers this view on its own OnViewChangedNotifier.
 * onFinishInflate then inflates view_shared_user_circular_image once and fires that notifier, and
 * onViewChanged looks up each child view by id. The build factories call onFinishInflate
 * themselves for views made in code. Each overridden bind, set or animate method wraps the parent
 * implementation in a Runnable and passes it to UiThreadExecutor with zero delay.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.LevelDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedUserCircularImage_
        extends SharedUserCircularImage
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and its views are bound at most
     * once, even if both build() and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Belongs to this instance only; init_ registers this view on it, and onFinishInflate fires it
     * after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Every constructor runs init_ right after super, so listener registration and the app field
     * are set before any inflation.
     */
    public SharedUserCircularImage_(Context context) {
        super(context);
        init_();
    }

    public SharedUserCircularImage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SharedUserCircularImage_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SharedUserCircularImage_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The framework calls onFinishInflate only for views inflated from XML, so each build variant
     * calls it to inflate the layout and bind the child fields before returning the instance as
     * the parent type.
     */
    public static SharedUserCircularImage build(Context context) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SharedUserCircularImage build(Context context, AttributeSet attrs) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SharedUserCircularImage build(Context context, AttributeSet attrs, int defStyleAttr) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SharedUserCircularImage build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SharedUserCircularImage_ instance = new SharedUserCircularImage_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // replaceNotifier makes this instance's notifier current and returns the old one, so the
        // static register call below attaches this view to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        // Putting the old notifier back leaves any enclosing component that was being set up with
        // its own notifier still current.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void animateBadgeAlpha(final float percentage) {
        // An anonymous Runnable must name the outer class's parent explicitly as
        // SharedUserCircularImage_.super; the parent's method runs on the main thread, not inside
        // this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.animateBadgeAlpha(percentage);
            }
        }, 0L);
    }

    @Override
    public void bindLeagueBadge(final boolean isTop10Leader) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindLeagueBadge(isTop10Leader);
            }
        }, 0L);
    }

    @Override
    public void bindMockWithOutSmallIcon(final Bitmap bitmap, final Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindMockWithOutSmallIcon(bitmap, size);
            }
        }, 0L);
    }

    @Override
    public void bindPlaceHolder(final Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindPlaceHolder(size);
            }
        }, 0L);
    }

    @Override
    public void bindSmallCircle(final int res, final Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindSmallCircle(res, size);
            }
        }, 0L);
    }

    @Override
    public void bindWithNationalityFlag(final Bitmap bitmap, final LevelDTO level, final String countryCode, final Size size, final BindingDoneCallback callback, final boolean top10) {
        // Same pattern in two steps; the parameters are final so the Runnable captures the bitmap,
        // level, flag code, size, callback and top10 values as they were at call time.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithNationalityFlag(bitmap, level, countryCode, size, callback, top10);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void bindWithSmallIcon(final Bitmap bitmap, final LevelDTO level, final Size size, final BindingDoneCallback bindingDone, final boolean top10) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithSmallIcon(bitmap, level, size, bindingDone, top10);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void bindWithSmallIcon(final Bitmap bitmap, final LevelDTO level, final Size size, final boolean top10) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.bindWithSmallIcon(bitmap, level, size, top10);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so pairing an id with the wrong
        // view type fails with a ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void levelUp(final LevelDTO levelDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.levelUp(levelDTO);
            }
        }, 0L);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as the root, the layout's children are attached directly under it.
            inflate(getContext(), R.layout.view_shared_user_circular_image, this);
            // Fires onViewChanged to fill the view fields; it must follow inflate, or the id
            // lookups would find nothing.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including a repeat, and after the view fields have been filled on
        // the first one.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; a layout element of another type throws
        // ClassCastException, and an id missing from the layout leaves its field null.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        userImage = ((CircleImageView) hasViews.internalFindViewById(R.id.userImage));
        smallCircle = ((ImageView) hasViews.internalFindViewById(R.id.smallCircle));
        nationalityFlag = ((ImageView) hasViews.internalFindViewById(R.id.nationalityFlag));
        leagueBadge = ((ImageView) hasViews.internalFindViewById(R.id.leagueBadge));
        lessonLevel = ((TextView) hasViews.internalFindViewById(R.id.lessonLevel));
        smallCircleContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.smallCircleContainer));
        nationalityFlagContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.nationalityFlagContainer));
        crown = ((ImageView) hasViews.internalFindViewById(R.id.crown));
    }

    @Override
    public void setCircleImage(final Bitmap bitmap) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.setCircleImage(bitmap);
            }
        }, 0L);
    }

    @Override
    public void setNationalityFlag(final String countryCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.setNationalityFlag(countryCode);
            }
        }, 0L);
    }

    /**
     * Though protected, this is also queued for the main thread like the public methods.
     */
    @Override
    protected void sizeViewToScreen(final Size size) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.sizeViewToScreen(size);
            }
        }, 0L);
    }

    /**
     * Runs the parent's level-up animation for the given level on the main thread.
     */
    @Override
    public void startLevelUpAnimation(final LevelDTO levelDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedUserCircularImage_.super.startLevelUpAnimation(levelDTO);
            }
        }, 0L);
    }

}
