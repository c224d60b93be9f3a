package com.application.xeropan.models.dto;

/**
 * Answers of a completed survey, sent to the server.
 */
public class SurveyDTO extends DTO {
}
