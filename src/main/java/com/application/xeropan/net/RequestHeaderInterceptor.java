/*
 * Retrofit calls intercept once for each request before sending it. The choice of headers lives
 * entirely in the held service.
 */
package com.application.xeropan.net;

import retrofit.RequestInterceptor;

/**
 * Adds SampleTestWebServerService's headers to every request it sends.
 */
public class RequestHeaderInterceptor implements RequestInterceptor {

    private final SampleTestWebServerService service;

    public RequestHeaderInterceptor(SampleTestWebServerService service) {
        this.service = service;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Adds nothing itself; the request carries whatever addRequestHeaders sets on the facade.
        service.addRequestHeaders(request);
    }
}
