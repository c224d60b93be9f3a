package com.application.xeropan.net;

import com.application.xeropan.AppStart;

import java.io.IOException;

/**
 * Starts the backend stand-in for a test through AppStart, which stops it when the next test starts
 * its own.
 */
public final class StubBackend {

    private StubBackend() {
    }

    /**
     * Only the base URL is returned, so the caller cannot stop the backend itself; the next start
     * through AppStart stops it.
     */
    public static String ensureStarted() throws IOException {
        return AppStart.startBackend().getBaseUrl();
    }
}
