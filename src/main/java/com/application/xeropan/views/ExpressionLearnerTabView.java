/*
 * Shows one expression learner tab: bind stores the tab, sizes the view to an equal share of the
 * screen width, sets the title and marks it unselected; itemSelected then colours title and
 * counter with the tab's colour or the idle one, and setTabCounter shows the count.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.ExpressionLearnerTab;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A tab of the expression learner: the tab's name and how many expressions it has; the selected
 * tab shows in the tab's colour.
 */
@EViewGroup(R.layout.view_expression_learner_tab)
public class ExpressionLearnerTabView extends LinearLayout {

    @ViewById
    TextView tabTitle;
    @ViewById
    TextView tabCounter;

    /**
     * Read by itemSelected, so bind must run before any selection change.
     */
    protected ExpressionLearnerTab tab;

    public ExpressionLearnerTabView(Context context) {
        super(context);
    }

    /**
     * Each of the tabsSize tabs takes an equal share of the screen's width.
     */
    void bind(ExpressionLearnerTab tab, int tabsSize) {
        this.tab = tab;
        // Integer division: a 1080-pixel-wide screen with 3 tabs gives 360 pixels each; tabsSize 0
        // throws ArithmeticException.
        setLayoutParams(new LayoutParams(getResources().getDisplayMetrics().widthPixels / tabsSize, LayoutParams.WRAP_CONTENT));
        tabTitle.setText(getTitleRes(tab));
        itemSelected(false);
    }

    private static int getTitleRes(ExpressionLearnerTab tab) {
        // Any tab other than UNKNOWN_WORDS and PASSIVE_WORDS gets the active title.
        switch (tab) {
            case UNKNOWN_WORDS:
                return R.string.expression_learner_tab_unknown;
            case PASSIVE_WORDS:
                return R.string.expression_learner_tab_passive;
            default:
                return R.string.expression_learner_tab_active;
        }
    }

    public void itemSelected(boolean selected) {
        int color = selected ? ContextCompat.getColor(getContext(), tab.getColorRes()) : ContextCompat.getColor(getContext(), R.color.expression_learner_tab_idle);
        tabTitle.setTextColor(color);
        tabCounter.setTextColor(color);
    }

    public void setTabCounter(int counter) {
        tabCounter.setText(String.valueOf(counter));
    }
}
