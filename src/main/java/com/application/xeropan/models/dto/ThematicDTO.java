/*
 * Holds a thematic's name and its LessonDTO lessons; nothing here assigns them, so both read null
 * unless filled externally.
 */
package com.application.xeropan.models.dto;

import java.util.List;

/**
 * A thematic with its lessons.
 */
public class ThematicDTO extends DTO {

    private String name;
    private List<LessonDTO> lessons;

    public String getName() {
        return name;
    }

    public List<LessonDTO> getLessons() {
        return lessons;
    }
}
