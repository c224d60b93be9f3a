package com.application.xeropan.net;

import com.application.xeropan.models.XError;

import java.util.List;

/**
 * The envelope every server answer comes in: the payload under "response" and any errors beside
 * it.
 */
public class RestResponse<T> {

    private T response;
    /**
     * Neither field is initialised here, so each stays null unless the answer being read sets it.
     */
    private List<XError> errors;

    public T getResponse() {
        return response;
    }

    public List<XError> getErrors() {
        return errors;
    }
}
