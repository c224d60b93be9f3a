/*
 * Serves a text/xml body from MockWebServer through an OkHttp client with XmlInterceptor added,
 * and checks the rewritten body. The body comes back wrapped in a root element. A declaration in
 * the single-quoted standalone form is removed, while the double-quoted short form is kept inside
 * the root.
 */
package com.application.xeropan.chat.net;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class XmlInterceptorTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String fetch(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body).setHeader("Content-Type", "text/xml"));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new XmlInterceptor()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = client.newCall(new Request.Builder().url(server.url("/speak")).build()).execute()) {
            // The rewritten body still reports xml as its media subtype.
            assertEquals("xml", response.body().contentType().subtype());
            return response.body().string();
        }
    }

    @Test
    public void wrapsTheBodyInRootAndDropsTheXmlDeclaration() throws Exception {
        assertEquals("<root><a>1</a><b>2</b></root>",
                fetch("<?xml version='1.0' encoding='UTF-8' standalone='yes'?><a>1</a><b>2</b>"));
    }

    @Test
    public void keepsADeclarationInAnotherForm() throws Exception {
        assertEquals("<root><?xml version=\"1.0\"?><a/></root>", fetch("<?xml version=\"1.0\"?><a/>"));
    }
}
