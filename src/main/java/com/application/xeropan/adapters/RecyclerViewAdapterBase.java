package com.application.xeropan.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.views.ViewWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the list adapters whose rows are single views: it keeps the items and wraps each row
 * view in a holder. Subclasses make the row views and bind them.
 */
public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    /**
     * Subclasses read this list directly and may replace it.
     */
    protected List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Final, so every holder wraps a view made by onCreateItemView.
        return new ViewWrapper<V>(onCreateItemView(parent, viewType));
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    /**
     * The item at the position, or null when there is none.
     */
    public T getItem(int position) {
        // A negative or too large position gives null, not an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int size() {
        return items.size();
    }

    /**
     * add, addItem, addAll, removeItem and clear change only the items. The caller must notify the
     * list; only refresh notifies.
     */
    public void add(T item) {
        items.add(item);
    }

    public void addItem(int position, T item) {
        items.add(position, item);
    }

    public void addAll(Collection<? extends T> newItems) {
        items.addAll(newItems);
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Puts the item in the place of the one at the position and redraws that row.
     */
    public void refresh(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }
}
