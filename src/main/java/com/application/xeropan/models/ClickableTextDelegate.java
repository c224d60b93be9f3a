package com.application.xeropan.models;

/**
 * Marks a piece of a dialog message as a link: the given text becomes clickable and runs the
 * callback when tapped.
 */
public class ClickableTextDelegate {

    /**
     * The substring of the message made clickable; the rest stays plain.
     */
    private final String clickableText;
    private final OnTextClickListener onTextClickListener;

    public ClickableTextDelegate(String clickableText, OnTextClickListener onTextClickListener) {
        this.clickableText = clickableText;
        this.onTextClickListener = onTextClickListener;
    }

    /**
     * Takes no arguments, so each link needs its own listener.
     */
    public interface OnTextClickListener {
        void onTextClicked();
    }
}
