package com.application.xeropan.net;

import java.io.OutputStream;

import retrofit.mime.TypedOutput;

/**
 * An empty request body, for calls that must send a body but have nothing to say.
 */
public final class EmptyOutput implements TypedOutput {

    /**
     * The class holds no state, so one shared instance serves every call.
     */
    public static final EmptyOutput INSTANCE = new EmptyOutput();

    private EmptyOutput() {
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public long length() {
        // Zero length and nothing written: the request goes out with an empty body.
        return 0;
    }

    @Override
    public void writeTo(OutputStream out) {
    }
}
