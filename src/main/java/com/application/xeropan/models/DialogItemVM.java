package com.application.xeropan.models;

/**
 * One extra row of a dialog, such as a checkbox line; the type tells which kind of row it is.
 */
public class DialogItemVM {

    /**
     * Fixed at construction; DialogItemWithCheckBoxVM passes the builder's type here.
     */
    private final DialogItemType type;

    public DialogItemVM(DialogItemType type) {
        this.type = type;
    }

    public enum DialogItemType {
        ITEM_WITH_CHECK_BOX
    }
}
