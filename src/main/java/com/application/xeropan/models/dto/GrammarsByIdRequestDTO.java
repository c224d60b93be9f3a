package com.application.xeropan.models.dto;

/**
 * Request body asking for grammar lessons by their ids.
 */
public class GrammarsByIdRequestDTO {
}
