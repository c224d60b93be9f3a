/*
 * Builds and shows the app's dialogs, keeping at most one of them in the dialog field. Each show
 * method first calls closeDialogs, then fills its views and sets the click and cancel listeners,
 * passing this helper to the listener objects. The two custom-layout dialogs go through show,
 * which applies a transparent background and sets the width to 87% of the screen. The
 * package-private handle methods hold the reactions to clicks and dismissals: they clear the
 * field, run the caller's callbacks and close the dialog where needed.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.DialogItemVM;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;

/**
 * Shows the app's popups: the UX dialog described by a UXDialogManager and the simple two-button
 * "word info" dialog. One popup at a time; closeDialogs closes it.
 */
public class SimplePopupHelper {

    /**
     * The open dialog, or null. Every show method replaces it, closeDialogs and both cancel
     * handlers reset it to null, and isShowing reads it.
     */
    private AlertDialog dialog;
    /**
     * For the word info dialog: whether its buttons close it after running their listener.
     */
    private boolean closeOnButtonClick;

    /**
     * Shows the UX dialog; cancelable lets back and outside taps dismiss it.
     */
    public void showUXDialog(Context context, UXDialogManager dialogManager, boolean cancelable) {
        // Closes any open popup first, so only one is on screen and the field is never overwritten
        // while an older dialog is still showing.
        closeDialogs();
        View view = LayoutInflater.from(context).inflate(R.layout.ux_dialog, null);
        TextView title = view.findViewById(R.id.uxDialogTitle);
        TextView message = view.findViewById(R.id.uxDialogMessage);
        ViewGroup upperContainer = view.findViewById(R.id.uxDialogUpperContainer);
        ViewGroup lowerContainer = view.findViewById(R.id.uxDialogLowerContainer);
        TextView nextButton = view.findViewById(R.id.uxDialogNextButton);
        TextView cancelButton = view.findViewById(R.id.uxDialogCancelButton);
        View closeButton = view.findViewById(R.id.uxDialogCloseButton);

        setTextOrHide(title, dialogManager.getTitle());
        // -1, the manager's default, keeps the layout's padding; any value of 0 or more replaces
        // only the bottom padding.
        if (dialogManager.getTitleBottomPadding() >= 0) {
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), dialogManager.getTitleBottomPadding());
        }
        // HTML is parsed only for a non-null message; a null message falls through to
        // setTextOrHide and hides the view, whatever the flag says.
        if (dialogManager.getMessage() != null && dialogManager.isHtmlMessage()) {
            message.setText(Html.fromHtml(dialogManager.getMessage()));
        } else {
            setTextOrHide(message, dialogManager.getMessage());
        }
        if (dialogManager.getMessageBottomPadding() >= 0) {
            message.setPadding(message.getPaddingLeft(), message.getPaddingTop(), message.getPaddingRight(), dialogManager.getMessageBottomPadding());
        }
        // A null custom view hides its container, so the dialog leaves no empty space for it.
        addCustomView(upperContainer, dialogManager.getUpperCustomView());
        addCustomView(lowerContainer, dialogManager.getLowerCustomView());

        setTextOrHide(nextButton, dialogManager.getNextButtonText());
        if (dialogManager.getNextButtonTopMargin() >= 0) {
            UiUtils.setMargin(nextButton, dialogManager.getNextButtonTopMargin(), null, null, null);
        }
        // The enabled state is read once, when the dialog is shown; later calls to setIsInputValid
        // do not change this button by themselves.
        nextButton.setEnabled(dialogManager.isNextButtonEnabled());
        nextButton.setOnClickListener(new PopupClickListener(this, dialogManager));
        // Gives the manager this view, so its disableButton can disable and dim the button while
        // the dialog is open.
        dialogManager.setNextButton(nextButton);

        setTextOrHide(cancelButton, dialogManager.getCancelButtonText());
        if (dialogManager.getCancelButtonTopMargin() >= 0) {
            UiUtils.setMargin(cancelButton, dialogManager.getCancelButtonTopMargin(), null, null, null);
        }
        // The dialog-wide bottom margin is set on the cancel button's bottom, through setMargin's
        // second argument.
        if (dialogManager.getBottomMargin() >= 0) {
            UiUtils.setMargin(cancelButton, null, dialogManager.getBottomMargin(), null, null);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeDialogs uses dismiss, which does not fire the dialog's cancel listener, so
                // the callback is called here directly and runs once per tap.
                closeDialogs();
                if (dialogManager.getCancelCallback() != null) {
                    dialogManager.getCancelCallback().onCancel();
                }
            }
        });

        closeButton.setVisibility(dialogManager.isCloseButtonVisible() ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, fires the cancel listener set below, so the close button
                // takes the same path as back presses and outside taps.
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        // Set before show. Back presses and outside taps (when cancelable) and the close button's
        // cancel call all fire this listener.
        dialog.setOnCancelListener(new PopupCancelListener(this, dialogManager));
        show(context, view);
    }

    /**
     * Two-button dialog; the buttons close it after their listener, and a null listener only
     * closes it.
     */
    public void showWordInfoDialog(Context context, String title, String message, String okText, String cancelText, int imageRes,
                                   View.OnClickListener okListener, View.OnClickListener cancelListener, boolean closeOnButtonClick) {
        showWordInfoDialog(context, title, message, okText, cancelText, imageRes, okListener, cancelListener, closeOnButtonClick, true, false);
    }

    /**
     * As above; cancelable lets back and outside taps dismiss it, showCloseButton adds a close
     * button at its corner.
     */
    public void showWordInfoDialog(Context context, String title, String message, String okText, String cancelText, int imageRes,
                                   View.OnClickListener okListener, View.OnClickListener cancelListener, boolean closeOnButtonClick,
                                   boolean cancelable, boolean showCloseButton) {
        closeDialogs();
        // Kept on the helper rather than on the dialog, because handleTextPopupClick reads it at
        // click time; the next word info dialog overwrites it.
        this.closeOnButtonClick = closeOnButtonClick;
        View view = LayoutInflater.from(context).inflate(R.layout.word_info_dialog, null);
        TextView titleView = view.findViewById(R.id.wordInfoTitle);
        TextView messageView = view.findViewById(R.id.wordInfoMessage);
        ImageView image = view.findViewById(R.id.wordInfoImage);
        MaterialRippleLayout okButton = view.findViewById(R.id.wordInfoOkButton);
        MaterialRippleLayout cancelButton = view.findViewById(R.id.wordInfoCancelButton);
        TextView okButtonText = view.findViewById(R.id.wordInfoOkText);
        TextView cancelButtonText = view.findViewById(R.id.wordInfoCancelText);
        View closeButton = view.findViewById(R.id.wordInfoCloseButton);

        setTextOrHide(titleView, title);
        setTextOrHide(messageView, message);
        // 0 is not a valid resource id, so the image view is hidden instead of loading anything.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }
        okButtonText.setText(okText);
        cancelButtonText.setText(cancelText);
        // Only the cancel button is hidden on null text; a null okText leaves the ok button shown
        // with empty text.
        cancelButton.setVisibility(cancelText != null ? View.VISIBLE : View.GONE);
        // The click wrapper is chosen by the listener: a null listener gets the ripple wrapper, so
        // the button still closes the dialog rather than doing nothing.
        okButton.setOnClickListener(okListener != null
                ? new PopupTextClickListener(this, titleView, messageView, okListener)
                : new RippleClickListener(this, okButton));
        cancelButton.setOnClickListener(cancelListener != null
                ? new PopupTextClickListener(this, titleView, messageView, cancelListener)
                : new RippleClickListener(this, cancelButton));
        closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new PopupViewClickListener(this));

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        // Unlike the UX dialog, this listener is given only the helper and no caller callback.
        dialog.setOnCancelListener(new PopupDismissListener(this));
        show(context, view);
    }

    public void closeDialogs() {
        if (dialog != null && dialog.isShowing()) {
            // Exceptions from dismiss are swallowed, and the field is cleared in every case, so a
            // failed dismiss still leaves the helper ready for the next popup.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        dialog = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Next button of the UX dialog: passes the dialog's items to its listener.
     */
    void handleDialogManagerClick(UXDialogManager dialogManager, View view) {
        if (dialogManager.getNextButtonListener() != null) {
            // The listener gets a copy of the list, so adding or removing entries there leaves the
            // manager's list unchanged. The dialog stays open and the listener decides when to
            // close it.
            dialogManager.getNextButtonListener().onNext(new ArrayList<DialogItemVM>(dialogManager.getItems()));
        } else {
            closeDialogs();
        }
    }

    /**
     * The UX dialog was dismissed (close button, back, outside tap).
     */
    void handleDialogManagerCancel(UXDialogManager dialogManager, DialogInterface dialogInterface) {
        // The dialog is already gone when this runs, so only the field is cleared.
        dialog = null;
        // Both conditions are needed: with the prevent flag set, or with no callback, a
        // close-button tap or back press ends here without calling anything.
        if (!dialogManager.isPreventCancelCallbackInvokeOnDismiss() && dialogManager.getCancelCallback() != null) {
            dialogManager.getCancelCallback().onCancel();
        }
    }

    /**
     * The word info dialog was dismissed.
     */
    void handlePopupCancel(DialogInterface dialogInterface) {
        dialog = null;
    }

    /**
     * A word info button with a listener.
     */
    void handleTextPopupClick(TextView titleView, TextView messageView, View.OnClickListener clickListener, View view) {
        // The listener runs first, while the dialog and its views are still open; only then is the
        // dialog closed, if showWordInfoDialog stored closeOnButtonClick as true.
        clickListener.onClick(view);
        if (closeOnButtonClick) {
            closeDialogs();
        }
    }

    /**
     * A word info button without a listener: it only closes the dialog.
     */
    void handleRippleClick(MaterialRippleLayout rippleLayout, View view) {
        // Disabling the button first stops a second tap from firing while the dismiss is under
        // way.
        rippleLayout.setEnabled(false);
        closeDialogs();
    }

    /**
     * Close button of the word info dialog.
     */
    void handlePopupViewClick(View view) {
        closeDialogs();
    }

    private void show(Context context, View view) {
        // The transparent window background lets the inflated layout's own shape show instead of
        // the window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The content is set after show, as the dialog builds its own layout during show.
        dialog.setContentView(view);
        // Width is 87% of the screen, truncated: a 1080 px wide screen gives 939 px. Height
        // follows the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.87);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        // Only null hides the view; any non-null text is set and the view is made visible again,
        // undoing an earlier GONE.
        if (text != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private static void addCustomView(ViewGroup container, View customView) {
        if (customView == null) {
            container.setVisibility(View.GONE);
            return;
        }
        // A view can have only one parent, so detaching it from a previous dialog lets the same
        // manager be shown again instead of addView throwing.
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        container.addView(customView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Told a position of a list popup.
     */
    public interface PositionListener {
        void onPosition(int position);
    }

    /**
     * Lets the user pick the chat bot's speaking speed (slow, normal, fast; selected is checked).
     * The pick goes to speedListener, then its position to resetListener, and the popup closes.
     */
    public void showChatBotSpeedPopup(Context context, PositionListener speedListener, PositionListener resetListener, int selected) {
        closeDialogs();
        String[] speeds = context.getResources().getStringArray(R.array.chatbot_speeds);
        // Uses the platform's single-choice list rather than an inflated layout, so the private
        // show and its width rule are skipped. selected is the index checked on opening, and -1
        // checks none.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ChatBotActivity_DropDown_speed)
                .setSingleChoiceItems(speeds, selected, (d, position) -> {
                    // Both listeners get the same index, speed first. The popup closes afterwards,
                    // so isShowing is still true inside them.
                    speedListener.onPosition(position);
                    resetListener.onPosition(position);
                    closeDialogs();
                })
                .create();
        dialog.show();
    }
}
