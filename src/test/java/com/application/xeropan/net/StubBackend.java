package com.application.xeropan.net;

import com.application.xeropan.stub.BackendStub;

import java.io.IOException;
import java.net.BindException;

/**
 * Starts the backend stand-in once per test JVM and points xeropan.endpoint at it. Call before
 * the application class is loaded, since its addresses are read once.
 */
public final class StubBackend {

    private StubBackend() {
    }

    public static synchronized String ensureStarted() throws IOException {
        String url = System.getProperty("xeropan.endpoint");
        if (url == null) {
            BackendStub stub;
            try {
                stub = BackendStub.start(8089, BackendStub.DEFAULT_DATA_FILE);
            } catch (BindException e) {
                stub = BackendStub.start(0, BackendStub.DEFAULT_DATA_FILE);
            }
            url = stub.getBaseUrl();
            System.setProperty("xeropan.endpoint", url);
        }
        return url;
    }
}
