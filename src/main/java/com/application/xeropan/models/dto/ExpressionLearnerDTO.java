package com.application.xeropan.models.dto;

/**
 * The expression learner's categories, as the expression category calls return them.
 */
public class ExpressionLearnerDTO extends DTO {
}
