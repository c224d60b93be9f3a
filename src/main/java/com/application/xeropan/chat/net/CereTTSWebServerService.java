/*
 * Singleton that, after injection, builds one Retrofit client for the text-to-speech endpoint and
 * then forwards speak requests to it on a background thread. init must finish before speak is
 * called, since speak uses the service it creates. Every request goes through the OkHttp client,
 * whose XmlInterceptor rewrites each response body, and through a request interceptor that adds
 * fixed browser-like headers plus a cookie carrying the application's token.
 */
package com.application.xeropan.chat.net;

import android.util.Log;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;
import com.jakewharton.retrofit.Ok3Client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean(scope = EBean.Scope.Singleton)
public class CereTTSWebServerService {

    private CereTTSService service;
    private Callback<String> generalCallbackHandler;

    @App
    XeropanApplication app;

    /**
     * Logs only when an HTTP response exists; network failures without one produce no log line.
     */
    protected void generalErrorHandler(RetrofitError error) {
        if (error != null && error.getResponse() != null) {
            Log.d("REST", error.getResponse().getReason() + " | " + error.getResponse().getStatus());
        }
    }

    @AfterInject
    void init() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Connect, write and read each get 60 seconds, so a stalled speech request can wait up to
        // a minute per phase.
        okHttpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        okHttpClientBuilder.addInterceptor(new XmlInterceptor());
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(XeropanApplication.CEREPROC_ADDRESS)
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Origin", "https://www.cereproc.com");
                        request.addHeader("Accept-Language", "hu,en-US;q=0.8,en;q=0.6");
                        request.addHeader("Content-Type", "text/plain;charset=UTF-8");
                        request.addHeader("Accept", "text/xml");
                        // The token is read from the application on each request, so a changed
                        // token applies without rebuilding the adapter.
                        request.addHeader("Cookie", "Drupal.visitor.liveDemo="+app.getCereProcToken()+"; cookie-agreed=2; has_js=1");
                        request.addHeader("Connection", "keep-alive");
                    }
                })
                .build();

        // This JVM-wide property turns off connection reuse for the platform's HttpURLConnection
        // stack, so it affects other code in the process too, not only this adapter.
        System.setProperty("http.keepAlive", "false");

        service = adapter.create(CereTTSService.class);

        generalCallbackHandler = new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                if (s != null) {
                    Log.d("REST RESPONSE", s);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                generalErrorHandler(error);
            }
        };
    }

    /**
     * Runs on an AndroidAnnotations background thread; the callback receives the parsed
     * SpeakResponse or a RetrofitError.
     */
    @Background
    public void speak(SpeakRequest request, Callback<SpeakResponse> callback) {
        service.speak(request, callback);
    }
}
