/*
 * Holds a copy of the lesson's expressions and mirrors it into a WordRecyclerAdapter once the
 * views exist. Before the adapter exists, bind, clear and the placeholder methods only replace the
 * stored list, and init shows it later. A star tap sends the expression's id to the server. On
 * success, the returned favourite state is written into the same object and its row is redrawn.
 */
package com.application.xeropan.fragments;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.WordRecyclerAdapter;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.utils.DialogMessage;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The expressions of a lesson. Each can be marked favourite with its star; the server's answer
 * gives the new state. Placeholder rows show until the expressions are bound.
 */
@EFragment(R.layout.fragment_lesson_details_expressions)
public class LessonDetailsExpressionsFragment extends XFragment {

    @ViewById
    TextView expressionsTitle;

    @ViewById
    RecyclerView expressionsRecyclerView;

    private WordRecyclerAdapter adapter;
    /**
     * Replaced, never edited, by bind and clear; show copies it into the adapter.
     */
    private List<ExpressionDTO> expressions = new ArrayList<>();

    @AfterViews
    void init() {
        adapter = new WordRecyclerAdapter(getContext());
        adapter.setOnFavouriteClickListener(new WordRecyclerAdapter.OnFavouriteClickListener() {
            @Override
            public void onFavouriteClick(ExpressionDTO expression, int position) {
                toggleFavourite(expression);
            }
        });
        expressionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list doesn't scroll by itself, so an enclosing scrolling view can scroll it together
        // with the rest of the page.
        expressionsRecyclerView.setNestedScrollingEnabled(false);
        expressionsRecyclerView.setAdapter(adapter);
        // Shows whatever was bound before the views existed.
        show();
    }

    /**
     * Shows the expressions; fromEvaluation is true when the list follows a lesson's evaluation.
     */
    public void bind(List<ExpressionDTO> expressions, boolean fromEvaluation) {
        // Stored as a copy, so later changes to the caller's list don't show here.
        this.expressions = new ArrayList<>(expressions);
        if (adapter != null) {
            show();
        }
    }

    /**
     * Placeholder rows until the expressions arrive.
     */
    public void fillWithMockExpressions() {
        // Three skeleton expressions stand in as rows.
        bind(ExpressionDTO.createSkeletonExpressions(3), false);
    }

    public void clear() {
        expressions = new ArrayList<>();
        if (adapter != null) {
            show();
        }
    }

    /**
     * Back to the placeholder rows, before the expressions are fetched again.
     */
    public void reset() {
        fillWithMockExpressions();
    }

    public void destroy() {
        // After this the adapter is gone, so bind and clear only store the list and
        // refreshExpression returns early.
        clear();
        if (expressionsRecyclerView != null) {
            expressionsRecyclerView.setAdapter(null);
        }
        adapter = null;
    }

    private void show() {
        // Clears, refills and fully notifies, so the adapter always matches expressions.
        adapter.clear();
        adapter.addAll(expressions);
        adapter.notifyDataSetChanged();
    }

    void toggleFavourite(final ExpressionDTO expression) {
        webServerService.setFavouriteExpression(expression.getId(), new Callback<ExpressionDTO>() {
            @Override
            public void success(ExpressionDTO result, Response response) {
                // A null body changes nothing; otherwise the server's state replaces the local
                // one.
                if (result != null) {
                    expression.setFavourite(result.isFavourite());
                    refreshExpression(expression);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getXActivity() != null) {
                    // Uses the cause's text, or an empty message when there is none.
                    String errorCause = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
                    getXActivity().handleError(new DialogMessage(errorCause, DialogMessage.DialogType.ERROR, null));
                }
            }
        });
    }

    @UiThread
    void refreshExpression(ExpressionDTO expression) {
        if (adapter == null) {
            return;
        }
        // indexOf finds the row by equals in the stored list; an expression no longer listed, for
        // example after clear, redraws nothing.
        int position = expressions.indexOf(expression);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }
}
