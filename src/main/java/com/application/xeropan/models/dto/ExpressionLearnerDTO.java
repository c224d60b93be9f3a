package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The expression learner's categories, as the expression category calls return them, with the
 * counts of all the user's expressions.
 */
public class ExpressionLearnerDTO extends DTO {

    /**
     * Null when the payload has no categories key.
     */
    private List<ExpressionCategoryDTO> categories;
    /**
     * Counts over all categories; null when header_info is absent.
     */
    @SerializedName("header_info")
    private ExpressionHeaderInfoDTO expressionHeaderInfo;

    public List<ExpressionCategoryDTO> getCategories() {
        return categories;
    }

    public ExpressionHeaderInfoDTO getExpressionHeaderInfo() {
        return expressionHeaderInfo;
    }
}
