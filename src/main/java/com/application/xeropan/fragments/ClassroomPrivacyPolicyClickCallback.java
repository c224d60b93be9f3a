package com.application.xeropan.fragments;

import com.application.xeropan.models.DialogItemWithCheckBoxVM;

/**
 * The link in a join dialog row: opens the classroom privacy policy.
 */
public final class ClassroomPrivacyPolicyClickCallback implements DialogItemWithCheckBoxVM.ClickableStringCallback {
    /**
     * The activity whose privacy policy screen the link opens. It is kept as long as this callback
     * lives.
     */
    private final ClassroomJoinDialogActivity activity;

    public ClassroomPrivacyPolicyClickCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.openClassroomPrivacyPolicy();
    }
}
