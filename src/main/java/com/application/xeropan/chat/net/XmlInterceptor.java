/*
 * Rewrites every response body so the XML declaration is dropped and the rest is wrapped in a
 * single root element, keeping the original content type.
 */
package com.application.xeropan.chat.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XmlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        ResponseBody responseBody = originalResponse.body();
        // string() reads and closes the body, so a new body must replace it; only the exact
        // single-quoted declaration is removed, e.g. "<?xml ...?><a/><b/>" becomes
        // "<root><a/><b/></root>".
        String xmlString = responseBody.string();
        xmlString = "<root>" + xmlString.replace("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>", "") + "</root>";
        Response.Builder builder = originalResponse.newBuilder();
        builder.body(ResponseBody.create(responseBody.contentType(), xmlString));
        Response r = builder.build();
        return r;
    }

}
