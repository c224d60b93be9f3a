package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.ExpressionDTO;

import java.io.Serializable;

/**
 * One answer option of a test: its text or expression, and whether it is a correct answer.
 */
public class TestOptionsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private ExpressionDTO expression;
    /**
     * Each option carries its own flag, so nothing here limits a test to one correct option.
     */
    private boolean correct;

    public ExpressionDTO getExpression() {
        return expression;
    }

    public String getText() {
        return text;
    }

    public boolean isCorrect() {
        return correct;
    }
}
