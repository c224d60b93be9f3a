/*
 * Base type for response objects: an id plus the server-reported error list, with helpers that
 * reduce that list to one code or one message.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.XError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected int id;
    private List<XError> errors = new ArrayList<>();

    /**
     * Gives the first error's code, or 0 when the list is null or empty; later errors are not
     * consulted.
     */
    public int getErrorCode() {
        if (errors != null && errors.size() > 0) {
            return errors.get(0).getCode();
        }
        return 0;
    }

    /**
     * Joins every message, each followed by a space, so "Bad" and "Late" give "Bad Late ".
     */
    public String getErrorMessage() {
        StringBuilder errorMessage = new StringBuilder();
        for (XError e : errors) {
            errorMessage.append(e.getMessage()).append(" ");
        }
        return errorMessage.toString();
    }

    public List<XError> getErrors() {
        return errors;
    }

    public int getId() {
        return id;
    }

    public boolean isValid() {
        // Errors don't affect validity
        return true;
    }

    public void setErrors(List<XError> errors) {
        this.errors = errors;
    }

    public void setId(int id) {
        this.id = id;
    }
}
