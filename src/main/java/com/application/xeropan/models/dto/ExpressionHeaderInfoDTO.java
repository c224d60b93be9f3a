package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How many of a category's expressions the user does not know yet, knows passively and knows
 * actively; the expression learner shows them on its tabs.
 */
public class ExpressionHeaderInfoDTO implements Serializable {

    /**
     * Fixed, so serialized headers still read after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each count is 0 when the payload omits its key; no setters, so only deserialization fills
     * them.
     */
    @SerializedName("unknown_expression_count")
    private int unknownExpressionCount;
    @SerializedName("passive_expression_count")
    private int passiveExpressionCount;
    @SerializedName("active_expression_count")
    private int activeExpressionCount;

    public int getUnknownExpressionCount() {
        return unknownExpressionCount;
    }

    public int getPassiveExpressionCount() {
        return passiveExpressionCount;
    }

    public int getActiveExpressionCount() {
        return activeExpressionCount;
    }
}
