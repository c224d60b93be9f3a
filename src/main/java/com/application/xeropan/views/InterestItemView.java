/*
 * Shows one selectable category tile. bind fills the icon, the name and the checked state from an
 * ExpressionCategoryDTO, and sends taps on the inner root layout to the caller's listener. check
 * toggles the badge, tints the icon drawable white or dark, and mirrors the state onto the icon
 * container's selected flag. The fields are injected through AndroidAnnotations, so every method
 * here needs the layout to be inflated first.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.utils.UiUtils;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_interest_item)
public class InterestItemView extends RelativeLayout {


    @ViewById
    ConstraintLayout root;

    @ViewById
    ImageView icon;

    @ViewById
    AutofitTextView name;

    @ViewById
    ImageView interestItemBadge;

    @ViewById
    FrameLayout iconContainer;


    public InterestItemView(Context context) {
        super(context);
    }

    public InterestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterestItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image is set before check runs because check tints whatever drawable the icon holds at
     * that moment. In the other order the old drawable would be tinted and the new one would
     * appear untinted.
     */
    public void bind(ExpressionCategoryDTO category, OnClickListener clickListener) {
        setInterestImage(category);
        setInterestName(category);
        check(category.isChecked());

        setOnClickListenerForRoot(clickListener);
    }

    /**
     * mutate() gives this icon its own drawable state, so the colour filter does not spread to
     * other views that share the same drawable resource. The icon must already hold a drawable, as
     * setInterestImage provides.
     */
    public void check(boolean checked) {
        if (checked) {
            interestItemBadge.setVisibility(View.VISIBLE);
            icon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);

        } else {
            interestItemBadge.setVisibility(View.GONE);
            icon.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.ux_dark_background), PorterDuff.Mode.SRC_IN);
        }
        iconContainer.setSelected(checked);
    }

    /**
     * Reads the label back as it is displayed, which after bind is the category name.
     */
    public String getName() {
        return name.getText().toString();
    }


    public void setInterestImage(ExpressionCategoryDTO category) {
        // Falls back to the default icon when the category has none or it can't be resolved
        int iconId = R.drawable.otthon;
        try {
            // A null icon name is thrown into the same catch block as a name that cannot be
            // resolved, so both cases keep the default id.
            if (category.getIcon() == null) {
                throw new Resources.NotFoundException();
            }
            // If the lookup throws NotFoundException, the assignment is skipped and iconId keeps
            // the default set above.
            iconId = UiUtils.getDrawableResName(getContext(), category.getIcon());
        } catch (Resources.NotFoundException e) {
        }
        icon.setImageResource(iconId);
    }

    public void setInterestName(ExpressionCategoryDTO category) {
        name.setText(category.getName());
    }

    /**
     * The listener goes on the inner root layout rather than on this view, so taps on that layout
     * trigger it.
     */
    public void setOnClickListenerForRoot(OnClickListener clickListener){
        root.setOnClickListener(clickListener);
    }
}
