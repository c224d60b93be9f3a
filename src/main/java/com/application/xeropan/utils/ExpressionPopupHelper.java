/*
 * Builds an AlertDialog titled with the expression, with its translation as the message, shows it
 * and returns it so the caller can dismiss it later.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;

import org.androidannotations.annotations.EBean;

/**
 * Shows an expression with its translation in a popup.
 */
@EBean
public class ExpressionPopupHelper {

    public AlertDialog showExpression(Context context, ExpressionDTO expression, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(expression.getExpression())
                .setMessage(expression.getTranslatedExpression())
                .setPositiveButton(R.string.ok, null)
                .setOnCancelListener(cancelListener)
                .create();
        // Cancelling the dialog, for example with back, runs cancelListener; the OK button has no
        // listener of its own, so a tap on it just closes the dialog.
        dialog.show();
        return dialog;
    }
}
