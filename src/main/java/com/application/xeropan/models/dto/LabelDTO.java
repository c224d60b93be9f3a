package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A small tag shown on a category or an expression, e.g. "new".
 */
public class LabelDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the JSON sends the label without label_text.
     */
    @SerializedName("label_text")
    private String labelText;

    public String getLabelText() {
        return labelText;
    }
}
