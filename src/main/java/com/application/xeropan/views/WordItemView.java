/*
 * Fills one expression row from an ExpressionDTO and hands taps on the star to the caller's
 * listener. Either branch of bind sets both texts, the star's visibility and its listener, so a
 * reused row shows nothing of the expression it held before.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;

/**
 * Row of an expression: the expression, its translation and a star that marks it favourite. A
 * skeleton expression shows an empty row.
 */
public class WordItemView extends LinearLayout {

    private final TextView expression;
    private final TextView translation;
    private final ImageView favouriteIcon;

    /**
     * With only a Context constructor, the row is built in code and cannot be inflated from XML,
     * which needs an AttributeSet constructor.
     */
    public WordItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_word_item, this);
        expression = findViewById(R.id.expression);
        translation = findViewById(R.id.translation);
        favouriteIcon = findViewById(R.id.favouriteIcon);
    }

    public void bind(final ExpressionDTO expressionDTO, final OnClickListener onFavouriteClick) {
        if (expressionDTO.isSkeleton()) {
            expression.setText("");
            translation.setText("");
            // INVISIBLE rather than GONE keeps the star's space, so a skeleton row keeps the shape
            // of a full one.
            favouriteIcon.setVisibility(INVISIBLE);
            // Dropping the listener makes a tap on the hidden star do nothing.
            favouriteIcon.setOnClickListener(null);
            return;
        }
        expression.setText(expressionDTO.getExpression());
        translation.setText(expressionDTO.getTranslatedExpression());
        favouriteIcon.setVisibility(VISIBLE);
        favouriteIcon.setImageResource(expressionDTO.isFavourite() ? R.drawable.favourite_on : R.drawable.favourite_off);
        favouriteIcon.setSelected(expressionDTO.isFavourite());
        favouriteIcon.setOnClickListener(onFavouriteClick);
    }
}
