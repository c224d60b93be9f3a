package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.ExpressionDTO;

/**
 * One card of the memory game test: an expression and which side of it the card shows.
 */
public class TestType12Model {

    private Mode mode;
    /**
     * Every mode reads from this one expression; only the side displayed differs.
     */
    private ExpressionDTO expression;

    public ExpressionDTO getExpression() {
        return expression;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * EXPRESSION shows the picture, TRANSLATION the expression text, LISTENING the translation.
     */
    public enum Mode {
        EXPRESSION,
        TRANSLATION,
        LISTENING
    }
}
