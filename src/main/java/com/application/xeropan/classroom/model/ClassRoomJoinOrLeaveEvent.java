package com.application.xeropan.classroom.model;

/**
 * Posted when the user joined or left a classroom. join is true for a join; interestChooserPending
 * is true while the classroom interest chooser has not been shown yet.
 */
public class ClassRoomJoinOrLeaveEvent {

    private boolean join;
    private ClassRoomDTO classRoom;
    private boolean leftByRemoval;
    private boolean interestChooserPending;
    private boolean refreshClasses;
    private boolean fromIsland;

    /**
     * Arguments are positional, so swapping two of the boolean flags still compiles but changes
     * what the event means.
     */
    public ClassRoomJoinOrLeaveEvent(boolean join, ClassRoomDTO classRoom, boolean leftByRemoval,
                                     boolean interestChooserPending, boolean refreshClasses, boolean fromIsland) {
        this.join = join;
        this.classRoom = classRoom;
        this.leftByRemoval = leftByRemoval;
        this.interestChooserPending = interestChooserPending;
        this.refreshClasses = refreshClasses;
        this.fromIsland = fromIsland;
    }
}
