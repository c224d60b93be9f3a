package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;

/**
 * A dialog that asks for one line of text (for example the user's name), with loading, wrong input
 * and failure states.
 */
public class InputPopupHelper {

    /**
     * ok gets the field's text as typed, untrimmed and possibly empty; cancel is called after the
     * dialog has closed.
     */
    public interface PopupCallback {
        void ok(String text);

        void cancel();
    }

    private AlertDialog dialog;
    private TextView title;
    private EditText input;
    private TextView error;
    private TextView okButton;
    private TextView cancelButton;
    private ProgressBar loading;

    /**
     * Shows the dialog with the text to edit; ok passes the typed text to the callback.
     */
    public void showWordInfoDialog(Context context, String titleText, String text, String okText, String cancelText, final PopupCallback callback) {
        // An earlier dialog is dismissed first, since the view fields are about to point at the
        // new layout.
        closeDialogs();
        // No parent at inflation; the dialog window becomes its parent in setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.input_popup_dialog, null);
        title = view.findViewById(R.id.inputPopupTitle);
        input = view.findViewById(R.id.inputPopupEditText);
        error = view.findViewById(R.id.inputPopupError);
        okButton = view.findViewById(R.id.inputPopupOkButton);
        cancelButton = view.findViewById(R.id.inputPopupCancelButton);
        loading = view.findViewById(R.id.inputPopupLoading);
        input.setText(text);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback, so the callback may open another dialog through this
                // helper.
                closeDialogs();
                callback.cancel();
            }
        });
        // Shared with resetInput, so the first showing and a later reset look the same.
        resetInput(context, titleText, callback, okText);

        dialog = new AlertDialog.Builder(context).create();
        // Back and outside taps do nothing, so the buttons are the only way out.
        dialog.setCancelable(false);
        // Transparent, so only the shape drawn by the layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Set after show(): an AlertDialog builds its own content when first shown, which would
        // replace a view set earlier.
        dialog.setContentView(view);
        // Lets the keyboard open for the text field.
        dialog.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 87% of the screen width, e.g. 1080 px gives 939 px; set after show() so the dialog's own
        // sizing does not override it.
        dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.87), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Back to the input state: title, editable field, the ok button sending the text.
     */
    public void resetInput(Context context, String titleText, final PopupCallback callback, String okText) {
        // Needs showWordInfoDialog to have run first, since every view field comes from its
        // layout.
        title.setText(titleText);
        input.setEnabled(true);
        input.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        okButton.setEnabled(true);
        okButton.setText(okText);
        // A fresh listener each time, replacing a retry listener that inputFailed may have set.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; it closes only when the caller or the cancel button
                // closes it.
                callback.ok(input.getText().toString());
            }
        });
        cancelButton.setEnabled(true);
    }

    /**
     * The text is being saved: the field and buttons are locked and a spinner shows.
     */
    public void showLoading() {
        input.setEnabled(false);
        okButton.setEnabled(false);
        // Cancel is locked as well, so the dialog cannot be left while saving.
        cancelButton.setEnabled(false);
        error.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The typed text is not accepted: tells so under the field and keeps the dialog editable.
     */
    public void wrongInput(Context context) {
        // Enabled states are left unchanged; after showLoading the field and buttons stay locked
        // until resetInput.
        error.setText(context.getString(R.string.input_popup_wrong_input));
        error.setVisibility(View.VISIBLE);
    }

    /**
     * Saving failed: shows the error; when retryable, the ok button becomes a retry button.
     */
    public void inputFailed(Context context, String errorMessage, View.OnClickListener retryListener, boolean retryable) {
        loading.setVisibility(View.GONE);
        // The field is hidden so the error takes its place; resetInput shows it again.
        input.setVisibility(View.GONE);
        // A null or empty message falls back to the generic base error text.
        error.setText(errorMessage != null && !errorMessage.isEmpty() ? errorMessage : context.getString(R.string.baseError));
        error.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(true);
        if (retryable) {
            okButton.setText(context.getString(R.string.input_popup_retry));
            okButton.setEnabled(true);
            okButton.setOnClickListener(retryListener);
        } else {
            // Only cancel stays usable; the ok button keeps its old text and listener but cannot
            // be tapped.
            okButton.setEnabled(false);
        }
    }

    public void closeDialogs() {
        if (dialog != null && dialog.isShowing()) {
            try {
                // dismiss can throw once the dialog's Activity has gone; ignored because the
                // dialog is dropped either way.
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Dropped even when it was not showing, so the next call starts with no dialog.
        dialog = null;
    }
}
