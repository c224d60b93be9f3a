package com.application.xeropan.ux.dropdown.model;

import java.util.List;

/**
 * One row of a drop-down menu. The string resource id identifies the row (callers switch on it);
 * the label is the text shown. A row either has a selection (checkbox or switch), or may lead to
 * a sub menu (hasNext).
 */
public class DropDownModel {

    /**
     * Callers switch on this id, so it must be unique within one menu.
     */
    private final int stringResId;
    private final String label;
    /**
     * False unless given by the four-argument constructor.
     */
    private boolean hasNext;
    /**
     * Null means the row shows no checkbox or switch.
     */
    private Selection selection;
    /**
     * Colour resource for the text; 0 keeps the default colour.
     */
    private int textColor;
    private List<DropDownModel> subMenuItems;

    /**
     * A plain row: no selection, no sub menu, default text colour.
     */
    public DropDownModel(int stringResId, String label) {
        this.stringResId = stringResId;
        this.label = label;
    }

    public DropDownModel(int stringResId, String label, boolean hasNext, Selection selection) {
        this(stringResId, label);
        this.hasNext = hasNext;
        this.selection = selection;
    }

    public String getLabel() {
        return label;
    }

    public Selection getSelection() {
        return selection;
    }

    public int getStringResId() {
        return stringResId;
    }

    public List<DropDownModel> getSubMenuItems() {
        return subMenuItems;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * How a row can be selected: as a switch (radio button) or a checkbox, and whether it is
     * checked.
     */
    public static class Selection {
        private final boolean radioButton;
        private final boolean checkbox;
        private final boolean checked;

        /**
         * Only the given values are kept; nothing checks how they combine.
         */
        public Selection(boolean radioButton, boolean checkbox, boolean checked) {
            this.radioButton = radioButton;
            this.checkbox = checkbox;
            this.checked = checked;
        }

        public boolean isCheckbox() {
            return checkbox;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isRadioButton() {
            return radioButton;
        }
    }
}
