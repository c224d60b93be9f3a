/*
 * A list row that inflates view_expression_list_item into itself and shows an ExpressionDTO's
 * expression and its translated expression.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;

/**
 * A row of the expression list: the expression and its translation.
 */
public class ExpressionListItemView extends LinearLayout {

    private final TextView expression;
    private final TextView translation;

    public ExpressionListItemView(Context context) {
        super(context);
        // Must come before the lookups, since both text views are children of the inflated layout.
        inflate(context, R.layout.view_expression_list_item, this);
        expression = findViewById(R.id.expressionText);
        translation = findViewById(R.id.expressionTranslation);
    }

    /**
     * A null DTO throws a NullPointerException; each call replaces the previous texts, so a row
     * can be reused.
     */
    public void bind(ExpressionDTO expressionDTO) {
        expression.setText(expressionDTO.getExpression());
        translation.setText(expressionDTO.getTranslatedExpression());
    }
}
