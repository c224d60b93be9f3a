/*
 * Holds one checkbox row of a dialog, built only through the nested ItemBuilder because the
 * constructor is private. The builder takes the type, text and required flag up front. Its setters
 * fill the optional fields and return the builder so calls can be chained, and build copies
 * everything into a new item. After that only the checked state can change; it starts false and
 * moves only through setChecked.
 */
package com.application.xeropan.models;

/**
 * A dialog row with a checkbox and a text, part of which can be a link (for example the privacy
 * policy). A required row must be ticked before the dialog can go on.
 */
public class DialogItemWithCheckBoxVM extends DialogItemVM {

    private final String text;
    private final boolean required;
    private final String optionId;
    private final boolean disabled;
    private final String clickableText;
    /**
     * Holds a resolved colour value, as callers pass getColor(...) here.
     */
    private final int clickableStringColor;
    private final ClickableStringCallback clickableStringCallback;
    /**
     * Not taken from the builder, so every built item starts unticked whatever the required flag
     * says.
     */
    private boolean checked;

    /**
     * Copies the builder's values as they are at this moment, so setter calls made on the builder
     * after build do not reach this item, and one builder can build several items.
     */
    private DialogItemWithCheckBoxVM(ItemBuilder builder) {
        super(builder.type);
        this.text = builder.text;
        this.required = builder.required;
        this.optionId = builder.optionId;
        this.disabled = builder.disabled;
        this.clickableText = builder.clickableText;
        this.clickableStringColor = builder.clickableStringColor;
        this.clickableStringCallback = builder.clickableStringCallback;
    }

    public boolean isRequired() {
        return required;
    }

    public String getText() {
        return text;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getClickableText() {
        return clickableText;
    }

    public int getClickableStringColor() {
        return clickableStringColor;
    }

    public ClickableStringCallback getClickableStringCallback() {
        return clickableStringCallback;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Runs when the clickable part of the text is tapped.
     */
    public interface ClickableStringCallback {
        void onClick();
    }

    public static class ItemBuilder {
        private final DialogItemType type;
        private final String text;
        private final boolean required;
        /**
         * Optional fields. If their setters are never called, the item gets null for optionId,
         * clickableText and the callback, false for disabled and 0 for the colour.
         */
        private String optionId;
        private boolean disabled;
        private String clickableText;
        private int clickableStringColor;
        private ClickableStringCallback clickableStringCallback;

        /**
         * The three values every row needs are fixed here and have no setters, so they cannot be
         * changed later in the chain.
         */
        public ItemBuilder(DialogItemType type, String text, boolean required) {
            this.type = type;
            this.text = text;
            this.required = required;
        }

        public ItemBuilder setOptionId(String optionId) {
            this.optionId = optionId;
            return this;
        }

        public ItemBuilder setDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public ItemBuilder setClickableText(String clickableText) {
            this.clickableText = clickableText;
            return this;
        }

        public ItemBuilder setClickableStringColor(int clickableStringColor) {
            this.clickableStringColor = clickableStringColor;
            return this;
        }

        public ItemBuilder setClickableStringCallback(ClickableStringCallback clickableStringCallback) {
            this.clickableStringCallback = clickableStringCallback;
            return this;
        }

        public DialogItemWithCheckBoxVM build() {
            return new DialogItemWithCheckBoxVM(this);
        }
    }
}
