/*
 * Renders one drop-down row from a DropDownModel: a title, an optional trailing check icon, switch
 * or next icon, and a separator. bind resets every optional part before applying the model, so the
 * view can be rebound to another model. It also keeps the model so DropDownHelper.onItemClick can
 * read it back through getModel.
 */
package com.application.xeropan.ux.dropdown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.AutoResizeTextView;
import com.kyleduo.switchbutton.SwitchButton;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_drop_down_list_item)
public class DropDownListItemView extends RelativeLayout {

    @ViewById
    ImageView nextIcon;
    @ViewById
    SwitchButton switchButton;
    @ViewById
    AutoResizeTextView title;
    @ViewById
    View separator;
    @ViewById
    ImageView checkIcon;

    private DropDownModel model;

    public DropDownListItemView(Context context) {
        super(context);
    }

    public DropDownListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(DropDownModel model, DropDownHelper.OnItemClicked onItemClicked, boolean hideSeparator) {
        this.model = model;

        // A non-null, non-empty label wins; otherwise the string resource id is used.
        if (model.getLabel() != null && !model.getLabel().isEmpty()) {
            title.setText(model.getLabel());
        } else {
            title.setText(model.getStringResId());
        }

        // The auto-resizing title is kept between the 7sdp and 14sdp dimensions before resizeText
        // fits it.
        title.setMinTextSize(getResources().getDimension(R.dimen._7sdp));
        title.setMaxTextSize(getResources().getDimension(R.dimen._14sdp));

        title.resizeText();

        // Every optional part is reset first, including the title's START_OF rule, so a rebound
        // view keeps nothing from its previous model.
        checkIcon.setVisibility(GONE);
        nextIcon.setVisibility(GONE);
        // The listener is cleared before setChecked below, so setting the state while binding does
        // not invoke the callback.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setVisibility(GONE);
        ((LayoutParams) title.getLayoutParams()).removeRule(RelativeLayout.START_OF);
        // A selection takes precedence over hasNext, and an unchecked checkbox shows no trailing
        // icon.
        if (model.getSelection() != null) {
            if (model.getSelection().isCheckbox() && model.getSelection().isChecked()) {
                checkIcon.setVisibility(VISIBLE);
                ((LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.START_OF, R.id.checkIcon);
            } else if (model.getSelection().isRadioButton()) {
                ((LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.START_OF, R.id.switchButton);
                switchButton.setVisibility(VISIBLE);
                switchButton.setChecked(model.getSelection().isChecked());
                switchButton.setOnCheckedChangeListener(new DropDownCheckedListener(onItemClicked, model));
            }
        } else if (model.isHasNext()) {
            nextIcon.setVisibility(VISIBLE);
            ((LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.START_OF, R.id.nextIcon);
        }

        if (hideSeparator) {
            separator.setVisibility(GONE);
        } else {
            separator.setVisibility(VISIBLE);
        }

        // Zero leaves the current text color; any other value is read as a color resource id.
        if (model.getTextColor() != 0) {
            title.setTextColor(ContextCompat.getColor(getContext(), model.getTextColor()));
        }
    }

    /**
     * Null until bind is first called.
     */
    public DropDownModel getModel() {
        return model;
    }
}
