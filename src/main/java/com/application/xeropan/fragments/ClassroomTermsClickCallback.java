package com.application.xeropan.fragments;

import com.application.xeropan.models.DialogItemWithCheckBoxVM;

/**
 * The link in a join dialog row: opens the classroom terms.
 */
public final class ClassroomTermsClickCallback implements DialogItemWithCheckBoxVM.ClickableStringCallback {
    /**
     * The activity whose terms screen the link opens. It is kept as long as this callback lives.
     */
    private final ClassroomJoinDialogActivity activity;

    public ClassroomTermsClickCallback(ClassroomJoinDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.openClassroomTerms();
    }
}
