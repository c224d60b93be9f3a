package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A term of an expression's example sentence and the expression source it refers to; the detail
 * view makes the term a link that shows the source.
 */
public class ExpressionReferencesDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the JSON key "reference"; the term as written in the sentence.
     */
    private String reference;
    /**
     * Null when the key is absent, leaving the link with no source.
     */
    @SerializedName("referenced_expression_source")
    private String referencedExpressionSource;

    public String getReference() {
        return reference;
    }

    public String getReferencedExpressionSource() {
        return referencedExpressionSource;
    }
}
