package com.application.xeropan.fragments;

import com.application.xeropan.models.DialogItemWithCheckBoxVM;

/**
 * The link in a join dialog row: opens the Nexus terms.
 */
public final class NexusTermsClickCallback implements DialogItemWithCheckBoxVM.ClickableStringCallback {
    /**
     * Bound to one join dialog; a click always goes back to that activity's openNexusTerms.
     */
    private final ClassroomJoinDialogActivity activity;

    public NexusTermsClickCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.openNexusTerms();
    }
}
