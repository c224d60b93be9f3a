package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ArrayAdapter;

import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionDetailsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe deck of a true-or-false test: each item shows as the card of the test's expression.
 * The cards are kept so the test can play, shake or reset them.
 */
public class TestType10Adapter extends ArrayAdapter<String> {

    private final ExpressionDTO expression;
    private final List<View> expressionViewList = new ArrayList<>();

    public TestType10Adapter(Context context, int resource, List<String> items, ExpressionDTO expression, int pageId) {
        super(context, resource, items);
        this.expression = expression;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cards are built on demand up to the asked position, and convertView is never reused.
        // Each position keeps its own card, and every card shows the same expression.
        while (expressionViewList.size() <= position) {
            View card = ExpressionDetailsView.buildForCard(getContext(), expression);
            // the swipe view lays its cards out with frame layout params
            card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            expressionViewList.add(card);
        }
        // The same view object is returned for a position every time, so changes the test makes to
        // a card persist.
        return expressionViewList.get(position);
    }

    /**
     * This is the live list, not a copy.
     */
    public List<View> getExpressionViewList() {
        return expressionViewList;
    }

    @Override
    public void clear() {
        super.clear();
        // Cards are dropped with the items, so the next deck builds new ones.
        expressionViewList.clear();
    }
}
