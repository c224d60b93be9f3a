package com.application.xeropan.utils;

import android.content.Context;

/**
 * ExpressionPopupHelper as a bean; the default scope gives every caller a new instance.
 */
public final class ExpressionPopupHelper_ extends ExpressionPopupHelper {

    private Context context_;

    private ExpressionPopupHelper_(Context context) {
        context_ = context;
    }

    /**
     * Nothing to inject, since ExpressionPopupHelper has no beans.
     */
    public static ExpressionPopupHelper_ getInstance_(Context context) {
        return new ExpressionPopupHelper_(context);
    }
}
