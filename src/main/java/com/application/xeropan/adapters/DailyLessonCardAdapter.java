package com.application.xeropan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.presentation.CardStyleHolder;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;

/**
 * Lesson cards in a paged horizontal list. A loading card may follow the lessons; when it is
 * drawn, the bottom-reached listener is told, and fetchNewLessons asks the subclass for the next
 * page (addNewItems) while further pages exist and no page is on its way.
 */
public abstract class DailyLessonCardAdapter extends RecyclerViewAdapterBase<LessonDTO, View> {

    private static final int TYPE_CARD = 0;
    private static final int TYPE_LOADING = 1;

    private final CardStyleHolder cardStyleHolder;
    private DailyLessonItemClickListener clickListener;
    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;
    private boolean showingLoading;
    private boolean newDataInProgress;
    private boolean isNewItems;
    /**
     * Number of the last page asked for; the first page comes with the category.
     */
    private int page = 1;

    public DailyLessonCardAdapter(CardStyleHolder cardStyleHolder) {
        this.cardStyleHolder = cardStyleHolder;
    }

    /**
     * Fetches the page with the given number and adds its lessons.
     */
    public abstract void addNewItems(int seed);

    public void setClickListener(DailyLessonItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void setNewDataInProgress(boolean newDataInProgress) {
        this.newDataInProgress = newDataInProgress;
    }

    public void setIsNewItems(boolean isNewItems) {
        this.isNewItems = isNewItems;
    }

    /**
     * Asks for the next page, unless there is none or one is already on its way.
     */
    public void fetchNewLessons() {
        // The subclass must call setNewDataInProgress(false) once its page lands or fails;
        // otherwise no further page is ever asked for.
        if (!isNewItems || newDataInProgress) {
            return;
        }
        newDataInProgress = true;
        // Incremented before the call, so the first call asks for page 2, since page 1 came with
        // the category.
        page++;
        addNewItems(page);
    }

    public void showLoading() {
        if (!showingLoading) {
            showingLoading = true;
            // The loading card sits at index items.size(), just after the last lesson. hideLoading
            // removes it at that same index, so items must not change in between without a notify.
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
     * Also forgets the loading card and the pages asked for.
     */
    @Override
    public void clear() {
        // isNewItems and newDataInProgress are kept. The caller notifies the list.
        super.clear();
        showingLoading = false;
        page = 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showingLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_CARD : TYPE_LOADING;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lesson_card_loading, parent, false);
        } else {
            view = new DailyLessonBasicCardView(parent.getContext());
        }
        // WRAP_CONTENT both ways, since the list is horizontal.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<View> holder, int position) {
        // Binding the loading card is how the end is noticed. It fires on every bind, and the
        // guard in fetchNewLessons keeps repeated calls to one request.
        if (getItemViewType(position) == TYPE_LOADING) {
            if (onBottomReachedListener != null) {
                onBottomReachedListener.onBottomReached();
            }
            return;
        }
        ((DailyLessonBasicCardView) holder.getView()).bind(items.get(position), cardStyleHolder, position, clickListener);
    }
}
