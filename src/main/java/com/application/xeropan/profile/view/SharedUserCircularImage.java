package com.application.xeropan.profile.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.LevelDTO;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A user's round picture, shared by the profile, league and contact screens. Around it: a small
 * circle with the user's level (or an icon), the nationality flag, the league badge of the top 10
 * and the crown.
 */
@EViewGroup(R.layout.view_shared_user_circular_image)
public class SharedUserCircularImage extends RelativeLayout {

    /**
     * How wide the picture is: a share of the screen's width.
     */
    public enum Size {
        /**
         * On a screen 1080 px wide, SMALL is round(1080 * 0.12) = 130 px and LARGE is round(1080 *
         * 0.3) = 324 px.
         */
        SMALL(0.12f),
        LARGE(0.3f);

        private final float screenWidthShare;

        Size(float screenWidthShare) {
            this.screenWidthShare = screenWidthShare;
        }

        public float getScreenWidthShare() {
            return screenWidthShare;
        }
    }

    /**
     * Told when the picture and its badges are bound.
     */
    public interface BindingDoneCallback {
        void onBindingDone();
    }

    /**
     * In milliseconds, for each half of the level-up animation: swelling takes 300 ms and
     * shrinking another 300 ms.
     */
    private static final int LEVEL_UP_ANIM_TIME = 300;
    private static final float LEVEL_UP_SCALE = 1.3f;

    @App
    protected XeropanApplication app;

    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected CircleImageView userImage;
    @ViewById
    protected ImageView smallCircle;
    @ViewById
    protected ImageView nationalityFlag;
    @ViewById
    protected ImageView leagueBadge;
    @ViewById
    protected TextView lessonLevel;
    @ViewById
    protected RelativeLayout smallCircleContainer;
    @ViewById
    protected FrameLayout nationalityFlagContainer;
    @ViewById
    protected ImageView crown;

    public SharedUserCircularImage(Context context) {
        super(context);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SharedUserCircularImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The default picture alone, without badges.
     */
    @UiThread
    public void bindPlaceHolder(Size size) {
        // The placeholder hides every badge, so a view bound before shows only the default
        // picture.
        sizeViewToScreen(size);
        userImage.setImageResource(R.drawable.user_placeholder);
        smallCircleContainer.setVisibility(GONE);
        nationalityFlagContainer.setVisibility(GONE);
        leagueBadge.setVisibility(GONE);
        crown.setVisibility(GONE);
    }

    /**
     * The picture without the small circle.
     */
    @UiThread
    public void bindMockWithOutSmallIcon(Bitmap bitmap, Size size) {
        sizeViewToScreen(size);
        setCircleImage(bitmap);
        // Flag, league badge and crown keep whatever visibility they had.
        smallCircleContainer.setVisibility(GONE);
    }

    /**
     * An icon in the small circle in place of the level.
     */
    @UiThread
    public void bindSmallCircle(int res, Size size) {
        sizeViewToScreen(size);
        smallCircle.setImageResource(res);
        // The level text is hidden so only the icon shows. levelUp makes it visible again.
        lessonLevel.setVisibility(GONE);
        smallCircleContainer.setVisibility(VISIBLE);
    }

    @UiThread
    public void bindWithSmallIcon(Bitmap bitmap, LevelDTO level, Size size, boolean top10) {
        // No callback is told when binding ends.
        bindWithSmallIcon(bitmap, level, size, null, top10);
    }

    /**
     * The picture with the user's level in the small circle and, for the top 10, the league badge.
     */
    @UiThread
    public void bindWithSmallIcon(Bitmap bitmap, LevelDTO level, Size size, BindingDoneCallback bindingDone, boolean top10) {
        sizeViewToScreen(size);
        setCircleImage(bitmap);
        // A null level hides the level text, but the small circle below is still shown.
        levelUp(level);
        smallCircleContainer.setVisibility(VISIBLE);
        bindLeagueBadge(top10);
        // Called only after every view is bound, on the UI thread, before this method returns.
        if (bindingDone != null) {
            bindingDone.onBindingDone();
        }
    }

    /**
     * As bindWithSmallIcon, with the flag of the user's country too.
     */
    @UiThread
    public void bindWithNationalityFlag(Bitmap bitmap, LevelDTO level, String countryCode, Size size, BindingDoneCallback callback, boolean top10) {
        // A null or unknown country hides the flag container; the rest binds either way.
        setNationalityFlag(countryCode);
        bindWithSmallIcon(bitmap, level, size, callback, top10);
    }

    /**
     * The league badge and the crown show for a leader of the top 10.
     */
    @UiThread
    public void bindLeagueBadge(boolean isTop10Leader) {
        // The badge and crown always share one visibility.
        leagueBadge.setVisibility(isTop10Leader ? VISIBLE : GONE);
        crown.setVisibility(isTop10Leader ? VISIBLE : GONE);
    }

    /**
     * Fades the badges around the picture to the given share (0 to 1), e.g. while the profile
     * header collapses.
     */
    @UiThread
    public void animateBadgeAlpha(float percentage) {
        // Only the badges fade; the user's picture keeps full opacity. View alpha runs from 0
        // (hidden) to 1 (opaque).
        smallCircleContainer.setAlpha(percentage);
        nationalityFlagContainer.setAlpha(percentage);
        leagueBadge.setAlpha(percentage);
        crown.setAlpha(percentage);
    }

    @UiThread
    public void setCircleImage(Bitmap bitmap) {
        // A null bitmap shows the placeholder instead of leaving the previous picture.
        if (bitmap != null) {
            userImage.setImageBitmap(bitmap);
        } else {
            userImage.setImageResource(R.drawable.user_placeholder);
        }
    }

    /**
     * Shows the flag drawable named flag_ and the country's code, when there is one.
     */
    @UiThread
    public void setNationalityFlag(String countryCode) {
        // Resource names are lower case, so a code "AB" looks up flag_ab. getIdentifier returns 0
        // when no such drawable exists, and that is treated like a missing code.
        int flag = countryCode == null ? 0 : getResources().getIdentifier("flag_" + countryCode.toLowerCase(), "drawable", getContext().getPackageName());
        if (flag == 0) {
            nationalityFlagContainer.setVisibility(GONE);
            return;
        }
        nationalityFlag.setImageResource(flag);
        nationalityFlagContainer.setVisibility(VISIBLE);
    }

    /**
     * Writes the level into the small circle.
     */
    @UiThread
    public void levelUp(LevelDTO levelDTO) {
        // A null level hides the text and leaves the old number in it.
        if (levelDTO == null) {
            lessonLevel.setVisibility(GONE);
            return;
        }
        lessonLevel.setText(String.valueOf(levelDTO.getLevel()));
        lessonLevel.setVisibility(VISIBLE);
    }

    /**
     * The small circle swells, takes the new level and shrinks back.
     */
    @UiThread
    public void startLevelUpAnimation(final LevelDTO levelDTO) {
        // Scales the small circle to 1.3 times its size over 300 ms, swaps in the level, then
        // returns to 1 over another 300 ms.
        smallCircleContainer.animate().scaleX(LEVEL_UP_SCALE).scaleY(LEVEL_UP_SCALE).setDuration(LEVEL_UP_ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // View.animate() returns the same animator each time, so the listener is
                        // cleared first. Otherwise the shrink would end in this callback again and
                        // swell once more.
                        smallCircleContainer.animate().setListener(null);
                        levelUp(levelDTO);
                        smallCircleContainer.animate().scaleX(1f).scaleY(1f).setDuration(LEVEL_UP_ANIM_TIME).start();
                    }
                }).start();
    }

    /**
     * Makes the picture the size's share of the screen's width, square.
     */
    @UiThread
    protected void sizeViewToScreen(Size size) {
        // Example: 720 px wide with LARGE gives round(720 * 0.3) = 216 px for both sides.
        int side = Math.round(getResources().getDisplayMetrics().widthPixels * size.getScreenWidthShare());
        // Only the picture is resized; the badges keep their layout size. The picture must already
        // have layout params from the inflated layout.
        ViewGroup.LayoutParams params = userImage.getLayoutParams();
        params.width = side;
        params.height = side;
        userImage.setLayoutParams(params);
    }
}
