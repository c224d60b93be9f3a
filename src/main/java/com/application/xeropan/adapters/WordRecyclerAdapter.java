/*
 * Makes one full-width WordItemView per row and binds it to the expression at that position with a
 * click handler, which passes the tap on with the row's current position.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ViewWrapper;
import com.application.xeropan.views.WordItemView;

/**
 * Expressions, one row each; a tap on a row's star is handed to the favourite listener.
 */
public class WordRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionDTO, WordItemView> {

    /**
     * Told which expression's star was tapped.
     */
    public interface OnFavouriteClickListener {
        void onFavouriteClick(ExpressionDTO expression, int position);
    }

    private final Context context;
    private OnFavouriteClickListener onFavouriteClickListener;

    public WordRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnFavouriteClickListener(OnFavouriteClickListener onFavouriteClickListener) {
        this.onFavouriteClickListener = onFavouriteClickListener;
    }

    @Override
    protected WordItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Rows are built with the context given to the adapter, not the parent's.
        WordItemView view = new WordItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onBindViewHolder(final ViewWrapper<WordItemView> holder, int position) {
        final ExpressionDTO expression = items.get(position);
        holder.getView().bind(expression, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each tap, so one set after binding still gets taps;
                // while none is set, taps do nothing.
                if (onFavouriteClickListener != null) {
                    // The position is read when the tap happens, so it follows moves made since
                    // binding, and it can be RecyclerView.NO_POSITION (-1) if the row has left the
                    // adapter.
                    onFavouriteClickListener.onFavouriteClick(expression, holder.getAdapterPosition());
                }
            }
        });
    }
}
