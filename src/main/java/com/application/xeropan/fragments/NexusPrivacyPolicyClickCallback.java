package com.application.xeropan.fragments;

import com.application.xeropan.models.DialogItemWithCheckBoxVM;

/**
 * The link in a join dialog row: opens the Nexus privacy policy.
 */
public final class NexusPrivacyPolicyClickCallback implements DialogItemWithCheckBoxVM.ClickableStringCallback {
    private final ClassroomJoinDialogActivity activity;

    public NexusPrivacyPolicyClickCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * Each tap on the link opens the policy from the activity.
     */
    @Override
    public void onClick() {
        activity.openNexusPrivacyPolicy();
    }
}
