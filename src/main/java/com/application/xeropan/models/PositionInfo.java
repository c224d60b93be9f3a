package com.application.xeropan.models;

/**
 * Where an item sits in its list: its index and whether it is the first or last item overall and
 * within its group, which decides the rounded corners of its bubble.
 */
public class PositionInfo {

    private final int position;
    private final boolean first;
    private final boolean last;
    private final boolean firstInGroup;
    private final boolean lastInGroup;

    /**
     * The first and last flags cover the whole list, the group flags only the group; nothing
     * checks them against position.
     */
    public PositionInfo(int position, boolean first, boolean last, boolean firstInGroup, boolean lastInGroup) {
        this.position = position;
        this.first = first;
        this.last = last;
        this.firstInGroup = firstInGroup;
        this.lastInGroup = lastInGroup;
    }
}
