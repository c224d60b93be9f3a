package com.application.xeropan.models.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a catalogue category's lessons; a non-null next means more pages exist.
 */
public class LessonCatalogueLessonDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only this page; the category's total is in CategoryState.count.
     */
    private List<LessonDTO> lessons;
    /**
     * Null on the last page.
     */
    private String next;

    public List<LessonDTO> getLessons() {
        return lessons;
    }

    public String getNext() {
        return next;
    }
}
