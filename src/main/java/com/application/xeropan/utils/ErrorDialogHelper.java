/*
 * Shows one error dialog with retry, report and cancel actions, and holds queued ErrorCommands
 * that depend on the user's choice. Callers queue commands with addPendingErrorCommand. Retry
 * executes them, while cancel or clear undoes them, and either way the queue ends up empty.
 * isShowing and dialogMessage track the last dialog shown, and isShowing() and getErrorMessage()
 * read them.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.BugReportEvent;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Default scope gives each injection point its own instance, so the command queue and dialog are
 * not shared between holders.
 */
@EBean(scope = EBean.Scope.Default)
public class ErrorDialogHelper {

    private AlertDialog infoDialog;
    private DialogMessage dialogMessage;
    private boolean isShowing;
    private List<ErrorCommand> pendingErrorCommands = new ArrayList<>();

    public void addPendingErrorCommand(ErrorCommand errorCommand) {
        if (pendingErrorCommands != null) {
            pendingErrorCommands.add(errorCommand);
        }
    }

    public void cancelPendingErrorCommands() {
        if (pendingErrorCommands != null) {
            for (ErrorCommand command : pendingErrorCommands) {
                // Each command is undone in queue order, then the list is cleared so no command is
                // undone twice.
                command.undo();
            }
            pendingErrorCommands.clear();
        }
    }

    private void closeDialogs() {
        try {
            // The flag is reset first, so it is false even if cancelling throws, since exceptions
            // here are swallowed.
            isShowing = false;
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.cancel();
            }
            if (pendingErrorCommands != null) {
                cancelPendingErrorCommands();
            }
            dialogMessage = null;
        } catch (Exception e) {
        }
    }

    public void clear() {
        closeDialogs();
    }

    public void executePendingErrorCommands() {
        if (pendingErrorCommands != null) {
            try {
                // If a command throws, the remaining ones are skipped, but the queue is still
                // cleared, so they are neither run nor undone later.
                for (ErrorCommand command : pendingErrorCommands) {
                    command.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingErrorCommands.clear();
        }
    }

    public String getErrorMessage() {
        // Falls back to "-" when no dialog message exists or its text is null or empty.
        return dialogMessage != null && dialogMessage.getMessage() != null && !dialogMessage.getMessage().isEmpty() ?
                dialogMessage.getMessage() : "-";
    }

    public AlertDialog getInfoDialog() {
        return infoDialog;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void showUxErrorDialog(Context context, final DialogMessage dialogMessage, final NotificationHelper.ErrorDialogCallback errorDialogCallback) {
        if (dialogMessage == null) {
            return;
        }
        isShowing = true;
        this.dialogMessage = dialogMessage;
        // The dialog width is 87% of the screen width, so 1080 px becomes 939 px after truncation.
        int dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.87);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.ux_error_dialog, null);
        // Each call builds a new dialog and overwrites infoDialog, so later closeDialogs calls
        // only reach the newest one.
        infoDialog = new AlertDialog.Builder(context).create();
        infoDialog.getWindow().setWindowAnimations(R.style.alertDialogAnim);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView errorTitle = dialogView.findViewById(R.id.errorTitle);
        TextView errorMessage = dialogView.findViewById(R.id.errorMessage);
        TextView reasonText = dialogView.findViewById(R.id.reasonText);
        MaterialRippleLayout retryButton = dialogView.findViewById(R.id.retryButton);
        MaterialRippleLayout errorReportButton = dialogView.findViewById(R.id.errorReportButton);
        MaterialRippleLayout cancelButton = dialogView.findViewById(R.id.cancelButton);

        errorTitle.setText(Html.fromHtml(org.apache.commons.text.StringEscapeUtils.unescapeJava(context.getString(R.string.error))));
        errorMessage.setText(context.getResources().getString(R.string.baseError));
        if (dialogMessage.getMessage() != null && !dialogMessage.getMessage().isEmpty()) {
            reasonText.setText(dialogMessage.getMessage());
        } else {
            // With no reason text, the line is removed from the layout rather than left blank.
            reasonText.setVisibility(View.GONE);
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialogCallback != null) {
                    errorDialogCallback.onRetry();
                }
                // Commands run before closeDialogs, whose cancel step then finds an empty queue
                // and undoes nothing.
                executePendingErrorCommands();
                closeDialogs();
            }
        });
        errorReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialogCallback != null) {
                    errorDialogCallback.onErrorReport();
                }
                // Reporting leaves the dialog open and the queue untouched.
                ServiceBus.triggerEvent(new BugReportEvent());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorDialogCallback != null) {
                    errorDialogCallback.onCancel();
                }
                closeDialogs();
            }
        });

        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = infoDialog.getWindow().getAttributes();
        try {
            // Not cancelable, so the back key cannot dismiss it, and the queued commands are
            // resolved only through the retry or cancel buttons.
            infoDialog.setCancelable(false);
            infoDialog.show();
            // The custom view is set after show(), so it replaces the AlertDialog's default
            // content, which is installed when the dialog is first shown.
            infoDialog.setContentView(dialogView);
            // Only the width changes; the height keeps the window's current layout value.
            infoDialog.getWindow().setLayout(dialogWidth, wmlp.height);
        } catch (Exception e) {
        }
    }
}
