package com.application.xeropan.ux.dropdown.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.application.xeropan.ux.dropdown.DropDownHelper;
import com.application.xeropan.ux.dropdown.view.DropDownListItemView;
import com.application.xeropan.ux.dropdown.view.DropDownListItemView_;

import java.util.List;

/**
 * Rows of a drop-down popup, one DropDownListItemView each; the last row has no separator. A new
 * row view is made for every row, so no row keeps the state of another.
 */
public class DropDownAdapter extends BaseAdapter {

    private final List<DropDownModel> items;
    private final DropDownHelper.OnItemClicked onItemClicked;

    public DropDownAdapter(List<DropDownModel> items, DropDownHelper.OnItemClicked onItemClicked) {
        this.items = items;
        this.onItemClicked = onItemClicked;
    }

    @Override
    public int getCount() {
        // The item list is kept, not copied; changes to it show after the adapter is notified.
        return items.size();
    }

    @Override
    public DropDownModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored.
        DropDownListItemView view = DropDownListItemView_.build(parent.getContext());
        // Only the row at the last index is told it is last, so it hides its separator.
        view.bind(items.get(position), onItemClicked, position == items.size() - 1);
        return view;
    }
}
