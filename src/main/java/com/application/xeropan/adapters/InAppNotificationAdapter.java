/*
 * Shows one flat list mixing section titles and notifications in the order they were added, so
 * each notification belongs to the nearest title above it. The loading row is never stored in the
 * list: it sits at position items.size() and is counted only while showingLoading is set. Paging
 * appends a section and then its notifications, and binding the loading row asks the listener for
 * more.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.InAppNotificationGroupDTO;
import com.application.xeropan.models.dto.InAppNotificationsDTO;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;

import java.util.List;

/**
 * The in-app notification list: section titles (InAppNotificationGroupDTO) with their notifications
 * under them, and a loading row at the end while another page may come. Binding the loading row
 * tells the bottom-reached listener.
 */
public class InAppNotificationAdapter extends RecyclerViewAdapterBase<Object, View> {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_NOTIFICATION = 1;
    private static final int TYPE_LOADING = 2;

    private final int padding;
    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;
    private boolean showingLoading;

    /**
     * The given list becomes the adapter's own, so later changes the caller makes to it show up
     * here without any notify call.
     */
    public InAppNotificationAdapter(Context context, List<Object> items, ObservableScrollView.OnBottomReachedListener onBottomReachedListener, boolean showingLoading) {
        this.items = items;
        this.onBottomReachedListener = onBottomReachedListener;
        this.showingLoading = showingLoading;
        // One pixel size, read once and used as padding on all four sides of every row.
        padding = context.getResources().getDimensionPixelSize(R.dimen._12sdp);
    }

    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void addNewSection(InAppNotificationGroupDTO section) {
        items.add(section);
        // After the add, the section is the last item, at size minus one; a showing loading row
        // just moves down by one.
        notifyItemInserted(items.size() - 1);
    }

    public void addNewItemsToLastSection(List<InAppNotificationsDTO> notifications) {
        items.addAll(notifications);
        // The first new position is the size after the add minus the count: 5 items plus 3
        // notifications gives positions 5 to 7.
        notifyItemRangeInserted(items.size() - notifications.size(), notifications.size());
    }

    public void refreshData(List<Object> items) {
        this.items = items;
        // The loading flag is kept, so a loading row that was showing stays after the new list.
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        showingLoading = false;
        notifyDataSetChanged();
    }

    public boolean isLoadingOnScreen() {
        return showingLoading;
    }

    public void showLoading() {
        if (!showingLoading) {
            showingLoading = true;
            // The guard keeps a second call from announcing a row that already exists.
            notifyItemInserted(items.size());
        }
    }

    public void hideLoading() {
        if (showingLoading) {
            showingLoading = false;
            notifyItemRemoved(items.size());
        }
    }

    /**
     * The notification at the position; null for a section title or the loading row.
     */
    @Override
    public Object getItem(int position) {
        Object item = super.getItem(position);
        return item instanceof InAppNotificationsDTO ? item : null;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showingLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // This position only exists while the loading row shows, because the count is then one
        // more than the list size.
        if (position == items.size()) {
            return TYPE_LOADING;
        }
        return items.get(position) instanceof InAppNotificationGroupDTO ? TYPE_SECTION : TYPE_NOTIFICATION;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_LOADING ? new ProgressBar(parent.getContext()) : new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(padding, padding, padding, padding);
        if (viewType == TYPE_SECTION) {
            ((TextView) view).setTypeface(null, Typeface.BOLD);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<View> holder, int position) {
        Object item = position < items.size() ? items.get(position) : null;
        if (item instanceof InAppNotificationGroupDTO) {
            ((TextView) holder.getView()).setText(((InAppNotificationGroupDTO) item).getTitle());
        } else if (item != null) {
            ((TextView) holder.getView()).setText(((InAppNotificationsDTO) item).getMessage());
        } else if (onBottomReachedListener != null) {
            // Runs each time the loading row is bound, not just once, so the listener can be told
            // again when the row is rebound.
            onBottomReachedListener.onBottomReached();
        }
    }
}
