package com.application.xeropan.models.dto;

/**
 * A thematic with its lessons.
 */
public class ThematicDTO extends DTO {
}
