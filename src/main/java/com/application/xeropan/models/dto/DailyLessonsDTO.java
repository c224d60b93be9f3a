package com.application.xeropan.models.dto;

/**
 * The lessons of one week, as the weekly lessons call returns them.
 */
public class DailyLessonsDTO extends DTO {
}
