package com.application.xeropan.chat.net;

import retrofit.RequestInterceptor;

/**
 * Adds ChatWebServerService's headers, with the locale and token of one send, to each request.
 */
public class HeaderRequestInterceptor implements RequestInterceptor {

    private final ChatWebServerService service;
    private final String locale;
    private final String authToken;

    public HeaderRequestInterceptor(ChatWebServerService service, String locale, String authToken) {
        this.service = service;
        this.locale = locale;
        this.authToken = authToken;
    }

    @Override
    public void intercept(RequestFacade request) {
        // Runs on every request made through the adapter it is set on; locale and token stay as
        // given when this was built.
        service.addRequestHeaders(locale, authToken, request);
    }
}
