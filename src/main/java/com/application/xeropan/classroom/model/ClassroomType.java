package com.application.xeropan.classroom.model;

/**
 * The kind of classroom picked in the join dialog; each has its own terms and privacy links.
 */
public enum ClassroomType {
    CLASSROOM,
    NEXUS
}
