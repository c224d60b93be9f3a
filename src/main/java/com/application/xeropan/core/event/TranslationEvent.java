package com.application.xeropan.core.event;

/**
 * Posted when an expression of the chat was translated; the pair is kept as a learned expression.
 */
public class TranslationEvent {

    private String expression;
    private String translatedExpression;

    /**
     * The order matters: expression is the original and translatedExpression is its translation.
     * Swapping them stores the pair reversed.
     */
    public TranslationEvent(String expression, String translatedExpression) {
        this.expression = expression;
        this.translatedExpression = translatedExpression;
    }

    public String getExpression() {
        return expression;
    }

    public String getTranslatedExpression() {
        return translatedExpression;
    }
}
