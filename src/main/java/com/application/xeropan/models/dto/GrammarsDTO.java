package com.application.xeropan.models.dto;

/**
 * Grammar lessons, as the grammar calls return them.
 */
public class GrammarsDTO extends DTO {
}
