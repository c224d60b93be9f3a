/*
 * Holds the settings of one UX dialog plus a little live state. The Builder fills a private
 * instance field by field, and build hands out that same instance. showUXDialog reads it through
 * the getters and passes it the next button through setNextButton. Later calls to setIsInputValid
 * and disableButton, and the checkbox rows' listener, combine the item list, the input flags and a
 * button to decide whether the next button can be used.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.view.View;

import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.TextHighlighterSpanDelegate;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a UX dialog shows and does: texts, spacing, custom views, items and button callbacks. Made
 * with the Builder and shown by SimplePopupHelper.showUXDialog.
 */
public class UXDialogManager {

    public interface DialogHandler {
        interface DialogCancelCallback {
            void onCancel();
        }
    }

    public interface DialogWithCheckBoxHandler {
        interface DialogNextCallback {
            /**
             * Runs on the next button with the dialog's items.
             */
            void onNext(List<DialogItemVM> items);
        }
    }

    /**
     * A text left null hides its view in the dialog. The message is rendered as HTML only when
     * htmlMessage is true.
     */
    private String title;
    private String message;
    private boolean htmlMessage;
    private String nextButtonText;
    private String cancelButtonText;
    /**
     * When this is null, the next button just closes the dialog.
     */
    private DialogWithCheckBoxHandler.DialogNextCallback nextButtonListener;
    private DialogHandler.DialogCancelCallback cancelCallback;
    /**
     * -1 means unset. The dialog applies these paddings and margins only when they are 0 or more,
     * so otherwise the layout's own values stay.
     */
    private int titleBottomPadding = -1;
    private int messageBottomPadding = -1;
    private int nextButtonTopMargin = -1;
    private int cancelButtonTopMargin = -1;
    private int bottomMargin = -1;
    private ImageSpanDelegate imageSpanDelegate;
    private ClickableTextDelegate clickableTextDelegate;
    private TextHighlighterSpanDelegate textHighlighterSpanDelegate;
    private View upperCustomView;
    private View lowerCustomView;
    private boolean showKeyboardOnEditTextClick;
    private boolean closeButtonVisible;
    private boolean preventCancelCallbackInvokeOnDismiss;
    /**
     * Filled by addDialogItem in insertion order and never holds null; the next listener receives
     * a copy, and the required-checkbox check walks it.
     */
    private List<DialogItemVM> items = new ArrayList<>();
    /**
     * When set, the next button also waits for a valid input (see setIsInputValid).
     */
    private boolean hasToConsiderInputState;
    /**
     * Consulted only when hasToConsiderInputState is true. Because it defaults to false, a dialog
     * that considers input starts with its next button disabled.
     */
    private boolean isInputValid;
    /**
     * Null until the dialog is shown, so disableButton does nothing before that.
     */
    private View nextButton;

    /**
     * Instances come only from the Builder.
     */
    private UXDialogManager() {
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHtmlMessage() {
        return htmlMessage;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public DialogWithCheckBoxHandler.DialogNextCallback getNextButtonListener() {
        return nextButtonListener;
    }

    /**
     * Returns the same field as getNextButtonListener under a second name.
     */
    public DialogWithCheckBoxHandler.DialogNextCallback getNextButtonCallback() {
        return nextButtonListener;
    }

    public DialogHandler.DialogCancelCallback getCancelCallback() {
        return cancelCallback;
    }

    public int getTitleBottomPadding() {
        return titleBottomPadding;
    }

    public int getMessageBottomPadding() {
        return messageBottomPadding;
    }

    public int getNextButtonTopMargin() {
        return nextButtonTopMargin;
    }

    public int getCancelButtonTopMargin() {
        return cancelButtonTopMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public ImageSpanDelegate getImageSpanDelegate() {
        return imageSpanDelegate;
    }

    public ClickableTextDelegate getClickableTextDelegate() {
        return clickableTextDelegate;
    }

    public TextHighlighterSpanDelegate getTextHighlighterSpanDelegate() {
        return textHighlighterSpanDelegate;
    }

    public View getUpperCustomView() {
        return upperCustomView;
    }

    public View getLowerCustomView() {
        return lowerCustomView;
    }

    public boolean isShowKeyboardOnEditTextClick() {
        return showKeyboardOnEditTextClick;
    }

    public boolean isCloseButtonVisible() {
        return closeButtonVisible;
    }

    public boolean isPreventCancelCallbackInvokeOnDismiss() {
        return preventCancelCallbackInvokeOnDismiss;
    }

    public List<DialogItemVM> getItems() {
        return items;
    }

    public void setHasToConsiderInputState(boolean hasToConsiderInputState) {
        this.hasToConsiderInputState = hasToConsiderInputState;
    }

    /**
     * Only stores the flag. The button's state changes when the dialog is next shown, when a
     * checkbox row calls onChecked, or through disableButton.
     */
    public void setIsInputValid(boolean isInputValid) {
        this.isInputValid = isInputValid;
    }

    /**
     * The next button can be pressed unless the input counts and is not valid.
     */
    public boolean isNextButtonEnabled() {
        // Cases: when input is not considered, the result is true whatever isInputValid is;
        // considered and valid gives true; considered and invalid gives false.
        return !hasToConsiderInputState || isInputValid;
    }

    /**
     * The next button of the shown dialog (set by SimplePopupHelper).
     */
    void setNextButton(View nextButton) {
        this.nextButton = nextButton;
    }

    /**
     * This class has no matching call that re-enables the button or restores its alpha after this.
     */
    public void disableButton() {
        if (nextButton != null) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }
    }

    /**
     * True when every required checkbox item is ticked.
     */
    public boolean areAllRequiredCheckboxesChecked() {
        // Non-checkbox items and optional boxes are skipped; an empty list, or one without
        // required boxes, gives true.
        for (DialogItemVM item : items) {
            if (item instanceof DialogItemWithCheckBoxVM && ((DialogItemWithCheckBoxVM) item).isRequired()
                    && !((DialogItemWithCheckBoxVM) item).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A row for the checkbox item; ticking it enables the next button once every required box is
     * ticked and the input (when it counts) is valid.
     */
    public DialogItemWithCheckBoxView getDialogWithCheckBoxItemView(Context context, DialogItemWithCheckBoxVM item, final UxMainButtonView nextButton) {
        return new DialogItemWithCheckBoxView(context, item, new DialogItemWithCheckBoxView.OnCheckedListener() {
            @Override
            public void onChecked() {
                // Evaluated each time the row calls onChecked. For example, with two required
                // boxes and only one ticked the button stays disabled; once the second is ticked
                // it is enabled, unless the input counts and is invalid.
                if (areAllRequiredCheckboxesChecked() && isNextButtonEnabled()) {
                    // This is the button passed in as a parameter, not the nextButton field set by
                    // setNextButton.
                    nextButton.enableButton();
                } else {
                    nextButton.disableButton(true);
                }
            }
        });
    }

    public static class Builder {

        /**
         * One instance per Builder. build returns it without copying, so setter calls after build
         * still change the built manager.
         */
        private final UXDialogManager manager = new UXDialogManager();

        public Builder setTitle(String title) {
            manager.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            manager.message = message;
            // Resets the HTML flag, so whichever of setMessage and setHtmlMessage is called last
            // decides both the text and its format.
            manager.htmlMessage = false;
            return this;
        }

        /**
         * The message is HTML (shown with Html.fromHtml).
         */
        public Builder setHtmlMessage(String message) {
            manager.message = message;
            manager.htmlMessage = true;
            return this;
        }

        public Builder setNextButtonText(String nextButtonText) {
            manager.nextButtonText = nextButtonText;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            manager.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setNextButtonListener(DialogWithCheckBoxHandler.DialogNextCallback nextButtonListener) {
            manager.nextButtonListener = nextButtonListener;
            return this;
        }

        public Builder setCancelCallback(DialogHandler.DialogCancelCallback cancelCallback) {
            manager.cancelCallback = cancelCallback;
            return this;
        }

        public Builder setTitleBottomPadding(int titleBottomPadding) {
            manager.titleBottomPadding = titleBottomPadding;
            return this;
        }

        public Builder setMessageBottomPadding(int messageBottomPadding) {
            manager.messageBottomPadding = messageBottomPadding;
            return this;
        }

        public Builder setNextButtonTopMargin(int nextButtonTopMargin) {
            manager.nextButtonTopMargin = nextButtonTopMargin;
            return this;
        }

        public Builder setCancelButtonTopMargin(int cancelButtonTopMargin) {
            manager.cancelButtonTopMargin = cancelButtonTopMargin;
            return this;
        }

        public Builder setBottomMargin(int bottomMargin) {
            manager.bottomMargin = bottomMargin;
            return this;
        }

        public Builder setImageSpanDelegate(ImageSpanDelegate imageSpanDelegate) {
            manager.imageSpanDelegate = imageSpanDelegate;
            return this;
        }

        public Builder setClickableTextDelegate(ClickableTextDelegate clickableTextDelegate) {
            manager.clickableTextDelegate = clickableTextDelegate;
            return this;
        }

        public Builder setTextHighlighterSpanDelegate(TextHighlighterSpanDelegate textHighlighterSpanDelegate) {
            manager.textHighlighterSpanDelegate = textHighlighterSpanDelegate;
            return this;
        }

        public Builder setUpperCustomView(View upperCustomView) {
            manager.upperCustomView = upperCustomView;
            return this;
        }

        public Builder setLowerCustomView(View lowerCustomView) {
            manager.lowerCustomView = lowerCustomView;
            return this;
        }

        public Builder setShowKeyboardOnEditTextClick(boolean showKeyboardOnEditTextClick) {
            manager.showKeyboardOnEditTextClick = showKeyboardOnEditTextClick;
            return this;
        }

        public Builder addDialogItem(DialogItemVM item) {
            // Null items are dropped silently, so the list never holds null for
            // areAllRequiredCheckboxesChecked or the next listener.
            if (item != null) {
                manager.items.add(item);
            }
            return this;
        }

        public Builder showCloseButton() {
            // The flag can only be turned on; by default it is false and the close button stays
            // GONE.
            manager.closeButtonVisible = true;
            return this;
        }

        /**
         * The cancel callback then runs only from the cancel button, not when the dialog is
         * dismissed (close button, back, outside tap).
         */
        public Builder preventCancelCallbackInvokeOnDismiss() {
            manager.preventCancelCallbackInvokeOnDismiss = true;
            return this;
        }

        public UXDialogManager build() {
            return manager;
        }
    }
}
