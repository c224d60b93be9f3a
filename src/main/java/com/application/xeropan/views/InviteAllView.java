/*
 * Shows an invite-everyone promotion: a description containing two coin amounts, a pulsing invite
 * button sized from the screen height, and an info panel the user can close. bind may be called
 * before or after view injection. If it runs before, it only stores the listener and the hidden
 * flag, and init replays it once the views exist. Closing the panel shrinks its height to zero
 * while fading it, then hides it. An optional InfoCloseController has list scrolling disabled
 * while this runs and re-enabled 300 ms after it ends.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.presentation.InfoCloseController;
import com.application.xeropan.utils.SimplePopupHelper;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_invite_all)
public class InviteAllView extends LinearLayout{

    /**
     * The non-breaking space keeps the amount from wrapping across lines. Both constants are
     * format arguments for the description string, and COIN_BIG also fills the plus-value label.
     */
    private static final String COIN_BIG = "10\u00a0000";
    private static final String COIN_SMALL = "250";

    @ViewById
    LinearLayout root;
    @ViewById
    LinearLayout infoContainer;
    @ViewById
    ImageView closeIcon;
    @ViewById
    AutofitTextView description;
    @ViewById
    InviteFriendButtonView inviteAll;

    private View.OnClickListener onClickListener;
    private int screenHeight;
    private SimplePopupHelper simplePopupHelper;
    private InfoCloseController infoCloseController;
    /**
     * Set only in init. bind reads it to tell whether the injected views are still null.
     */
    private boolean isAfterViews = false;
    /**
     * Stored so that init can replay an earlier bind with the same value.
     */
    private boolean infoContainerIsHidden;
    private static final int ANIM_TIME = 600;


    public InviteAllView(Context context) {
        super(context);
    }

    public InviteAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InviteAllView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(View.OnClickListener onClickListener, boolean infoContainerIsHidden){
        this.onClickListener = onClickListener;
        this.infoContainerIsHidden = infoContainerIsHidden;
        if (isAfterViews) {
            closeIcon.setColorFilter(getResources().getColor(R.color.evaluationTextGrey1), PorterDuff.Mode.SRC_IN);
            description.setText(Html.fromHtml(getResources().getString(R.string.InviteAllView_description, COIN_BIG, COIN_SMALL)));
            inviteAll.bind(getResources().getDrawable(R.drawable.meghivok_mindenkit1),
                    getResources().getString(R.string.InviteFriendButtonView_invite_all),
                    InviteFriendButtonView.ButtonLeftIconType.INVITE_ALL, onClickListener);
            // The height is 8% of the screen height measured in init. For example, a 2000 px
            // screen gives (int)(2000 * 0.08) = 160 px.
            inviteAll.getLayoutParams().height = (int) (screenHeight * 0.08);
            inviteAll.setPlusxcValue(getResources().getString(R.string.InviteFriendButtonView_plus_xc, COIN_BIG));
            inviteAll.startButtonPulse();
            if (infoContainerIsHidden) {
                infoContainer.setVisibility(GONE);
            } else {
                infoContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Click(R.id.close_icon)
    public void closeInfo(){
        Log.d("InviteAll", "close click");
        // The panel's current measured height is the start value, so the shrink begins from its
        // real size. An unmeasured panel starts at 0 and only fades.
        closeAnim(infoContainer.getMeasuredHeight(), 0, infoContainer);
    }

    /**
     * Works on any view passed as holder. The height and alpha animations run together for
     * ANIM_TIME, 600 ms.
     */
    public void closeAnim(int start, int finish, final View holder) {
        if (infoCloseController != null)
            infoCloseController.disableRecyclerViewScroll();

        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animations = new ArrayList<>();
        // On each frame the animated integer is written into the holder's layout height, and a new
        // layout is requested so the parent reflows.
        ValueAnimator anim = ValueAnimator.ofInt(new int[]{start, finish});

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = holder.getLayoutParams();
                layoutParams.height = val;
                holder.setLayoutParams(layoutParams);
                holder.requestLayout();
            }
        });

        animations.add(anim);
        animations.add(ObjectAnimator.ofFloat(holder, "alpha", new float[]{1.0f, 0.0f}));
        animatorSet.playTogether(animations);
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // Once the height reaches the finish value the view is set to GONE, so it stays
                // hidden and takes no space.
                holder.setVisibility(View.GONE);
                if (infoCloseController != null) {
                    // The no-argument Handler binds to the looper of the thread running the
                    // callback, here the UI thread. Scrolling comes back 300 ms after the
                    // animation ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            infoCloseController.enableRecyclerViewScroll();
                        }
                    }, 300);
                }

            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @AfterViews
    void init(){
        isAfterViews = true;
        simplePopupHelper = new SimplePopupHelper();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((XActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        // A non-null listener marks an earlier bind call. A bind made with a null listener is
        // therefore not replayed.
        if (onClickListener != null){
            bind(onClickListener, infoContainerIsHidden);
        }
    }

    public void pulse(){
        // May be called before injection, when inviteAll is still null; in that case nothing
        // happens.
        if (inviteAll != null){
            inviteAll.startButtonPulse();
        }
    }

    /**
     * While this is null, closing the panel leaves list scrolling untouched.
     */
    public void setInfoCloseController(InfoCloseController infoCloseController) {
        this.infoCloseController = infoCloseController;
    }
}
