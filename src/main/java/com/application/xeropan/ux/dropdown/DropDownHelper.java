/*
 * Shows a drop-down list popup under an anchor view and routes row taps to an OnItemClicked
 * callback. showPopup builds and shows the popup with an item click listener that carries this
 * helper, and onItemClick closes the popup, reports the tapped model and opens a new popup for its
 * sub menu items on the same anchor.
 */
package com.application.xeropan.ux.dropdown;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.dropdown.model.DropDownAdapter;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.ux.dropdown.view.DropDownListItemView;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DropDownHelper {

    /**
     * The most recently shown popup. The helper is a singleton, so every caller shares this one
     * field.
     */
    protected ListPopupWindow listPopupWindow;

    public DropDownHelper() {

    }

    public interface OnItemClicked {
        void onItemClicked(DropDownModel model);
    }


    /**
     * Only configures the popup; the caller sets the listeners and shows it.
     */
    private ListPopupWindow createListPopupWindow(Context context, View anchor, int popupWidth, List<DropDownModel> items, OnItemClicked onItemClicked) {
        final ListPopupWindow popup = new ListPopupWindow(context);
        final DropDownAdapter adapter = new DropDownAdapter(items, onItemClicked);
        popup.setAnchorView(anchor);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drop_down_bg));
        popup.setWidth(popupWidth);
        popup.setAdapter(adapter);
        return popup;
    }

    // Closes the current popup, reports the click and opens the sub menu if the item has one
    public void onItemClick(OnItemClicked onItemClicked, final Context context, View anchor, PopupWindow.OnDismissListener onDismissListener, AdapterView<?> parent, View view, int position, long id) {
        closePopup();
        // Rows must be DropDownListItemView instances, otherwise this cast throws
        // ClassCastException.
        DropDownModel model = ((DropDownListItemView) view).getModel() ;
        onItemClicked.onItemClicked(model);
        // A null or empty sub menu ends here with the popup closed; otherwise the sub menu opens
        // with the same anchor, callback and dismiss listener.
        if (model.getSubMenuItems() != null && model.getSubMenuItems().size() > 0)
            showPopup(context, anchor, model.getSubMenuItems(), onItemClicked, onDismissListener);

    }


    public void closePopup() {
        // Does nothing when no popup was shown or it is already hidden, and any exception from
        // dismiss is swallowed.
        try {
            if (listPopupWindow != null && listPopupWindow.isShowing()) {
                listPopupWindow.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    public void showPopup(Context context, View anchor, final List<DropDownModel> items, final OnItemClicked onItemClicked, PopupWindow.OnDismissListener onDismissListener) {
        // The width is 70 percent of UiUtils.getWidth, truncated to an int: 1080 gives 756.
        listPopupWindow = createListPopupWindow(context, anchor, (int) (UiUtils.getWidth(context) * 0.7f), items, onItemClicked);
        listPopupWindow.setOnItemClickListener(new DropDownItemClickListener(this, onItemClicked, context, anchor, onDismissListener));
        // With a null dismiss listener, the popup has none.
        if (onDismissListener != null) {
            listPopupWindow.setOnDismissListener(onDismissListener);
        }
        listPopupWindow.show();
    }

}
