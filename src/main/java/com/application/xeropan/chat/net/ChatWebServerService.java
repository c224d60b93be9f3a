/*
 * Singleton that sends chat messages to a caller-given API base URL with the application's
 * standard headers. init, run after injection, builds the shared Gson and OkHttp client;
 * sendMessage then builds a fresh Retrofit adapter on each call from those two, the given
 * endpoint, and a header interceptor constructed with this service, the locale and the auth token.
 * addRequestHeaders takes the RequestFacade a request interceptor is handed and fills it from
 * device and app state read at call time.
 */
package com.application.xeropan.chat.net;

import android.util.Log;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.modules.DeviceManager;
import com.application.xeropan.net.DateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.threeten.bp.Instant;
import org.threeten.bp.ZonedDateTime;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@EBean(scope = EBean.Scope.Singleton)
public class ChatWebServerService {

    private ChatService service;
    private Callback<String> generalCallbackHandler;

    @App
    XeropanApplication app;

    @Bean
    DeviceManager deviceManager;

    Gson gson;
    OkHttpClient okHttpClient;

    public void addRequestHeaders(String locale, String authToken, RequestInterceptor.RequestFacade request) {
        // A null or empty locale falls back to the app's current locale.
        request.addHeader("Accept-Language", locale == null || locale.isEmpty() ? app.getCurrentLocale() : locale);
        request.addHeader("X-Client-Signature", "");
        request.addHeader("Auth-Token", authToken);
        request.addHeader("App-Version", "4.0.63");
        request.addHeader("Device-Token", app.getSettings().getFcmToken());
        request.addHeader("Platform", app.getPlatform());
        request.addHeader("user_agent", "");
        request.addHeader("device_name", deviceManager.getDeviceName());
        request.addHeader("os_version", deviceManager.getAndroidVersion());
        request.addHeader("app_name", app.getPackageName());
        request.addHeader("ip", deviceManager.getIpAddress());
        // The first header is the device's local time with offset and zone ID; the second is the
        // UTC instant in ISO-8601 form, ending in Z.
        request.addHeader("client_time_with_zone", ZonedDateTime.now().toString());
        request.addHeader("real_time_with_zone", Instant.now().toString());
    }

    protected void generalErrorHandler(RetrofitError error) {
        if (error != null && error.getResponse() != null) {
            Log.d("REST", error.getResponse().getReason() + " | " + error.getResponse().getStatus());
        }
    }

    @AfterInject
    void init() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This one Gson instance backs every adapter sendMessage builds, so the date pattern and
        // the Date deserializer apply to every chat request.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gson = gsonBuilder.create();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        // One client is shared by all adapters, so its 60-second timeouts hold for every send.
        okHttpClient = okHttpClientBuilder.build();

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
     * Needs init to have run, or gson and okHttpClient are null. Each call rebuilds the adapter
     * and replaces the shared service field, so a different base URL, token or locale per call is
     * honoured, and the field holds the service from the latest call.
     */
    public void sendMessage(String apiBaseUrl, String authToken, String locale, ChatMessageForm requestForm, Callback<ChatMessageDTO> callback) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(apiBaseUrl)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(new HeaderRequestInterceptor(this, locale, authToken))
                .build();

        System.setProperty("http.keepAlive", "false");

        service = adapter.create(ChatService.class);

        // Retrofit 1 runs the call asynchronously when given a callback, which receives the parsed
        // ChatMessageDTO or a RetrofitError.
        service.sendMessage(requestForm, callback);
    }


}
