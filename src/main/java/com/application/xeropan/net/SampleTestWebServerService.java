/*
 * Builds a Retrofit REST client for the sample-lesson endpoints and wraps each call so callers
 * receive the payload instead of the RestResponse envelope. init runs once, after the application
 * object is injected into this singleton. It creates a Gson converter, an OkHttp client with
 * 60-second connect, write and read timeouts, and a request interceptor built with this instance,
 * then creates the RESTWebService proxy. addRequestHeaders writes onto a request the language code
 * stored by setLanguage, plus device, time-zone, platform and power-saving values read from the
 * application. The four fetch and evaluate methods need init to have run, because service is null
 * before it.
 */
package com.application.xeropan.net;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.LessonResultWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@EBean(scope = EBean.Scope.Singleton)
public class SampleTestWebServerService {

    /**
     * Injected application object; addRequestHeaders reads settings and device state from it on
     * every call, and init reads the log level from it.
     */
    @App XeropanApplication app;

    /**
     * Retrofit proxy created in init; it is null until then, so calling any of the lesson methods
     * earlier would fail.
     */
    private RESTWebService service;
    /**
     * Sent as the Accept-Language header; it holds null until setLanguage is called.
     */
    private String languageCode;

    public void addRequestHeaders(RequestInterceptor.RequestFacade request) {
        // A null facade is ignored and no header is written.
        if (request != null) {
            request.addHeader("Accept-Language", languageCode);
            request.addHeader("X-Client-Signature", "");
            request.addHeader("App-Version", "4.0.63");
            request.addHeader("Device-Token", app.getSettings().getFcmToken());
            request.addHeader("Time-Zone", app.getTimeZone());
            request.addHeader("platform", app.getPlatform());
            request.addHeader("Is-Power-Safe-Mode", String.valueOf(app.isPowerSafeMode()));
        }
    }

    @AfterInject
    void init() {
        String endPoint = XeropanApplication.WEB_ENDPOINT_ADDRESS;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The date format and the DateDeserializer registered below both configure how the
        // converter handles Date fields.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(60, TimeUnit.SECONDS);
        okHttpClient.readTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient client = okHttpClient.build();
        // The interceptor is handed this service instance, and the logging level is the
        // application's setting at the time init runs.
        RestAdapter apiAdapter = new RestAdapter.Builder().setEndpoint(endPoint)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(client))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(new RequestHeaderInterceptor(this))
                .build();
        // Sets a JVM-wide system property, so it applies to the whole process, not only to this
        // adapter.
        System.setProperty("http.keepAlive", "false");
        service = apiAdapter.create(RESTWebService.class);
    }

    public void setLanguage(String languageCode){
        this.languageCode = languageCode;
    }

    public void getSampleLesson(final int lessonDefinitionId, final Callback<LessonDTO> callback) {
        // Each call sends the same fixed key string alongside the lesson definition id.
        String encryptionKey = "SAMPLE_LESSON_KEY_PLACEHOLDER";
        // Errors are forwarded unchanged; on success only the payload inside RestResponse is
        // passed on, together with the raw response.
        service.getSampleLesson(lessonDefinitionId, encryptionKey, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                callback.failure(retrofitError);
            }

            @Override
            public void success(RestResponse<LessonDTO> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }
        });
    }

    /**
     * Same flow as getSampleLesson, but the payload arrives as a String rather than being parsed
     * into a LessonDTO.
     */
    public void getSampleLessonEncrypted(final int lessonDefinitionId, final Callback<String> callback) {
        String encryptionKey = "SAMPLE_LESSON_KEY_PLACEHOLDER";
        service.getSampleLessonEncrypted(lessonDefinitionId, encryptionKey, new Callback<RestResponse<String>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                callback.failure(retrofitError);
            }

            @Override
            public void success(RestResponse<String> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }
        });
    }

    /**
     * Uploads a plain LessonResult and delivers the server's LessonResultResponse payload.
     */
    public void evaluateSampleLesson(final int lessonDefinitionId, LessonResult lessonResult, final Callback<LessonResultResponse> callback) {
        String encryptionKey = "SAMPLE_LESSON_KEY_PLACEHOLDER";
        service.evaluateSampleLesson(lessonDefinitionId, encryptionKey, lessonResult, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                callback.failure(retrofitError);
            }

            @Override
            public void success(RestResponse<LessonResultResponse> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }
        });
    }

    /**
     * Same as evaluateSampleLesson, but the result is sent inside a LessonResultWrapper.
     */
    public void evaluateSampleLessonEncrypted(final int lessonDefinitionId, LessonResultWrapper lessonResultWrapper, final Callback<LessonResultResponse> callback) {
        String encryptionKey = "SAMPLE_LESSON_KEY_PLACEHOLDER";
        service.evaluateSampleLessonEncrypted(lessonDefinitionId, encryptionKey, lessonResultWrapper, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                callback.failure(retrofitError);
            }

            @Override
            public void success(RestResponse<LessonResultResponse> restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }
        });
    }

}
