/*
 * Fetches one page of expressions for a tab, keeps them in a list that a RecyclerView adapter
 * shares, and opens a details dialog on tap. A host calls bind with the tab's settings. bind loads
 * only when nothing has loaded yet or when needToRefresh flagged the tab, while refresh reloads at
 * once. On success, loadExpressions hands the result to showExpressions, which refills the list
 * and can pass the header info to the controller. The loaded flag is set before each request and
 * cleared again on failure or when the result arrives with no view, so the next bind retries.
 */
package com.application.xeropan.fragments;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.interfaces.ExpressionTabController;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionLearnerType;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.ExpressionListItemView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One expression tab: the expressions of the tab's group (unknown, passive or active) of all the
 * user's, the favourite or one category's expressions, from the server. A tap opens the
 * expression's details.
 */
@EFragment(R.layout.fragment_expression_list)
public class ExpressionListFragment extends XFragment {

    @ViewById
    RecyclerView expressionList;
    @ViewById
    TextView emptyText;

    /**
     * Owned here and read directly by ExpressionAdapter. It is refilled in place and never
     * replaced, so the adapter always counts and binds the current contents.
     */
    private final List<ExpressionDTO> expressions = new ArrayList<>();
    private ExpressionLearnerTab tab;
    private ExpressionLearnerType.ExpressionType expressionType;
    private ExpressionTabController controller;
    private Integer categoryId;
    /**
     * True from the start of a request until that request fails or its result can't be shown; bind
     * skips loading while it is true.
     */
    private boolean loaded;
    /**
     * Set by needToRefresh so the next bind reloads even when loaded is true; cleared when a load
     * starts.
     */
    private boolean needToRefresh;
    /**
     * The most recently opened details dialog. Its close button dismisses whatever this field
     * holds at click time.
     */
    private Dialog detailsDialog;

    /**
     * Loads the tab on its first showing, or when it was marked to refresh; the counts go to the
     * controller when updateTabBar.
     */
    public void bind(ExpressionLearnerTab tab, ExpressionLearnerType.ExpressionType expressionType, ExpressionTabController controller,
                     Integer categoryId, boolean updateTabBar) {
        this.tab = tab;
        this.expressionType = expressionType;
        this.controller = controller;
        this.categoryId = categoryId;
        // Example: the first bind loads; a second bind with loaded true and no flag only updates
        // the stored settings, which the next refresh then uses.
        if (!loaded || needToRefresh) {
            loadExpressions(updateTabBar);
        }
    }

    /** Reloads a bound tab and hands the fresh counts to the controller. */
    public void refresh() {
        // Before the first bind, tab is null and the request key below would throw.
        if (tab != null) {
            loadExpressions(true);
        }
    }

    public void needToRefresh() {
        needToRefresh = true;
    }

    @Background
    void loadExpressions(final boolean updateTabBar) {
        // Both flags change before the request, so a bind that arrives while the request is in
        // flight doesn't start another.
        loaded = true;
        needToRefresh = false;
        // Only page 1 is fetched. The second key is the category id as text when one is set (12
        // becomes "12"), otherwise the expression type's key, so with no category id
        // expressionType must be set.
        webServerService.getExpressionsByPage(tab.getExpressionGroup().getKey(),
                categoryId != null ? String.valueOf(categoryId) : expressionType.getKey(), 1, null, new Callback<ExpressionCategoryDTO>() {
                    @Override
                    public void success(ExpressionCategoryDTO category, Response response) {
                        showExpressions(category, updateTabBar);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Lets the next bind try again; nothing is shown to the user.
                        loaded = false;
                    }
                });
    }

    @UiThread
    void showExpressions(ExpressionCategoryDTO category, boolean updateTabBar) {
        // The result can arrive after the view was destroyed, when the subclass has nulled
        // expressionList; resetting loaded makes the next bind fetch again.
        if (!isAdded() || expressionList == null) {
            loaded = false;
            return;
        }
        expressions.clear();
        // A null expression list leaves the list empty, which makes the empty text show below.
        if (category.getExpressions() != null) {
            expressions.addAll(category.getExpressions());
        }
        // The first result attaches the layout manager and the adapter. Later results only notify,
        // since the adapter already reads the same list.
        if (expressionList.getAdapter() == null) {
            expressionList.setLayoutManager(new LinearLayoutManager(getContext()));
            expressionList.setAdapter(new ExpressionAdapter());
        } else {
            expressionList.getAdapter().notifyDataSetChanged();
        }
        emptyText.setVisibility(expressions.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
        // Counts go to the tab bar only when the caller asked for them and a controller was bound.
        if (updateTabBar && controller != null) {
            controller.updateTabBar(category.getExpressionHeaderInfo());
        }
    }

    /** The expression's card (translation, audio, favourite) in a dialog. */
    void showDetails(ExpressionDTO expression) {
        ExpressionDetailsView details = ExpressionDetailsView.buildForPopup(getContext(), expression, true);
        detailsDialog = new Dialog(getContext());
        details.setCloseClickListener(v -> detailsDialog.dismiss());
        detailsDialog.setContentView(details);
        // Stops the card's audio on every kind of dismissal, not only through the close button.
        detailsDialog.setOnDismissListener(d -> details.stopAudio());
        detailsDialog.show();
    }

    /**
     * Row adapter over the fragment's expressions list; showExpressions refreshes it through
     * notifyDataSetChanged.
     */
    private class ExpressionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ExpressionListItemView view = new ExpressionListItemView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the row
            // view itself does the binding.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ExpressionDTO expression = expressions.get(position);
            ((ExpressionListItemView) holder.itemView).bind(expression);
            // The listener is set again on every bind, so a recycled row opens the expression it
            // now shows.
            holder.itemView.setOnClickListener(v -> showDetails(expression));
        }

        @Override
        public int getItemCount() {
            return expressions.size();
        }
    }
}
