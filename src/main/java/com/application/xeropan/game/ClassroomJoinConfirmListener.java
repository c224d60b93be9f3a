/*
 * Keeps the activity and the invited classroom. On the join button it passes both to
 * onClassroomJoinConfirmed, together with the classroom list from ClassRoomDataHolder.
 */
package com.application.xeropan.game;

import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;

import java.util.List;

/**
 * The classroom invite popup's join button.
 */
public final class ClassroomJoinConfirmListener implements UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback {
    private final GameActivity activity;
    private final ClassRoomDTO classRoom;

    public ClassroomJoinConfirmListener(GameActivity activity, ClassRoomDTO classRoom) {
        this.activity = activity;
        this.classRoom = classRoom;
    }

    @Override
    public void onNext(List<DialogItemVM> items) {
        // The checkbox items are not used; the classroom list is read when the button is tapped,
        // not when the listener is made.
        activity.onClassroomJoinConfirmed(classRoom, ClassRoomDataHolder.getClassRooms());
    }
}
