/*
 * Wraps a Retrofit 1 REST interface in callback-style methods that the rest of the app calls for
 * login, lessons, tests, profiles, friends, notifications, subscriptions and other server data.
 * Dependency injection fills in the application and device manager, and then init builds one Gson
 * converter, one OkHttp client with fixed timeouts and one RestAdapter whose interceptor stamps
 * headers on every outgoing request. Each public method passes its arguments to the matching proxy
 * method on service, takes the payload out of the RestResponse envelope with getResponse and hands
 * it to the caller's callback. syncTimer is the one exception: it receives its TimerDTO with no
 * envelope. registerDevice and checkCountry drop failures, while every other method passes
 * failures on unchanged.
 */
package com.application.xeropan.net;

import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.LessonIdListRequest;
import com.application.xeropan.classroom.model.NameRequest;
import com.application.xeropan.core.event.TimerDTO;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.UpdateProfileImageRequest;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.FetchGoogleContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.GoogleAuthCodeDTO;
import com.application.xeropan.models.dto.GrammarsByIdRequestDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.LessonTimerRequest;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OpenIslandDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PlacementTestResultDTO;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.SurveyDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.models.responses.SubscriptionCancelResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.LessonResultWrapper;
import com.application.xeropan.modules.DeviceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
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

/**
 * Singleton scope gives one instance per process, so every injection point shares the same proxy,
 * interceptor and classroom key built once in init.
 */
@EBean(scope = EBean.Scope.Singleton)
public class WebServerService {

    /**
     * Source of content language, locale, access token, FCM token, time zone, platform, power-save
     * flag, package name and log level; the header code reads these on each request instead of
     * caching them.
     */
    @App
    XeropanApplication app;

    private RESTWebService service;
    /**
     * Shared handler built in init: it logs non-null string bodies and routes failures to
     * generalErrorHandler; it forwards nothing to other callers.
     */
    private Callback<String> generalCallbackHandler;
    /**
     * Read once from string resources in init and then sent as an extra argument by
     * getLeagueForClassroom and getAllExpressionCategories.
     */
    private String classRoomSyncKey;

    /**
     * Supplies the device name, Android version and IP address that addRequestHeaders puts on each
     * request.
     */
    @Bean
    DeviceManager deviceManager;

    /**
     * Retrofit 1 calls intercept once per request before sending it. The work is delegated to the
     * public addRequestHeaders, so other code can apply the same header set to another
     * RequestFacade.
     */
    private class RequestHeaderInterceptor2 implements RequestInterceptor {

        @Override
        public void intercept(RequestFacade request) {
            addRequestHeaders(request);
        }
    }

    /**
     * Values are looked up at call time, so a new access token, locale, time zone or FCM token
     * takes effect on the next request without rebuilding the adapter; a null facade is skipped
     * and nothing is added.
     */
    public void addRequestHeaders(RequestInterceptor.RequestFacade request) {
        if (request != null) {
            // Two language headers are sent: the app's content language under
            // Accept-Content-Language and its current UI locale under the standard Accept-Language
            // name.
            request.addHeader("Accept-Content-Language", app.getContentLanguage());
            request.addHeader("Accept-Language", app.getCurrentLocale());
            request.addHeader("X-Client-Signature", "");
            // The access token goes on every request, login and registration calls included;
            // whatever getAccessToken returns at that moment is what the server sees.
            request.addHeader("Auth-Token", app.getAccessToken());
            // The reported app version is the literal written on this line, so changing it means
            // editing this line.
            request.addHeader("App-Version", "4.0.63");
            // Taken from the stored settings on each request, so a refreshed FCM token in settings
            // is picked up at once.
            request.addHeader("Device-Token", app.getSettings().getFcmToken());
            request.addHeader("Time-Zone", app.getTimeZone());
            request.addHeader("platform", app.getPlatform());
            // String.valueOf turns the boolean into the text "true" or "false" for the header.
            request.addHeader("Is-Power-Safe-Mode", String.valueOf(app.isPowerSafeMode()));
            request.addHeader("user_agent", "");
            // Device name, OS version, package name and IP address identify the client device on
            // each call; all four come from DeviceManager or the Application and are fetched per
            // request.
            request.addHeader("device_name", deviceManager.getDeviceName());
            request.addHeader("os_version", deviceManager.getAndroidVersion());
            request.addHeader("app_name", app.getPackageName());
            request.addHeader("ip", deviceManager.getIpAddress());
            // ZonedDateTime.now().toString() gives the device's local ISO-8601 time with its
            // offset and, when the default zone is region-based, the zone id in brackets; the next
            // header sends Instant.now(), the UTC instant in ISO-8601 form ending in Z.
            request.addHeader("client_time_with_zone", ZonedDateTime.now().toString());
            request.addHeader("real_time_with_zone", Instant.now().toString());
        }
    }

    /**
     * AndroidAnnotations calls this after app and deviceManager are injected, which is why the
     * whole network stack is built here and not in a constructor.
     */
    @AfterInject
    void init() {
        // Resolved once from resources; a resource change at runtime is not reflected until the
        // singleton is rebuilt.
        classRoomSyncKey = app.getResources().getString(R.string.classroom_sync_key);

        // The base URL comes from a static constant on the application class, so every relative
        // path in RESTWebService resolves against it.
        String endpointAddress = XeropanApplication.WEB_ENDPOINT_ADDRESS;

        // Gson setup: setDateFormat sets a default Date pattern, and the registered
        // DateDeserializer adapter takes precedence over that default in whatever direction it
        // implements.
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // Registering the adapter for Date.class alone affects fields typed exactly as
        // java.util.Date; it leaves other date types alone.
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = builder.create();

        // Connect, write and read each get a 60-second limit, so a stalled phase fails after at
        // most 60 s of that phase and shows up as a RetrofitError in the failure callbacks.
        OkHttpClient.Builder newBuilder = new OkHttpClient.Builder();
        newBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        newBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        newBuilder.readTimeout(60L, TimeUnit.SECONDS);
        OkHttpClient client = newBuilder.build();

        // Ok3Client bridges the OkHttp 3 client into Retrofit 1's Client interface; the converter,
        // log level and single header interceptor set here apply to every call made through
        // service.
        RestAdapter rest = new RestAdapter.Builder()
                .setEndpoint(endpointAddress)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(client))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(new RequestHeaderInterceptor2())
                .build();


        // Disable HTTP keep-alive connections
        System.setProperty("http.keepAlive", "false");

        // Builds a dynamic proxy whose methods match the RESTWebService annotations; the
        // keep-alive system property set just above is process-wide, not limited to this adapter.
        service = rest.create(RESTWebService.class);

        // Logs a non-null body at debug level and sends failures to generalErrorHandler; callers
        // receive no result through it.
        generalCallbackHandler = new Callback<String>() {
            @Override
            public void success(String t, Response response) {
                // An empty or absent body can reach success as null, and Log.d would reject a null
                // message, so only non-null strings are logged.
                if (t != null) {
                    Log.d("REST RESPONSE", t);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                generalErrorHandler(error);
            }
        };
    }

    /**
     * Logs reason and status only when the error carries an HTTP response; network failures and
     * timeouts have none, so they leave no log line here. Protected, so a subclass can override
     * it.
     */
    protected void generalErrorHandler (RetrofitError error) {
        if (error != null && error.getResponse() != null) {
            Log.d("REST", error.getResponse().getReason() + " | " + error.getResponse().getStatus());
        }
    }

    /**
     * Sends credentials, device data and the consent flags to the login endpoint. The boxed
     * Boolean and Integer parameters may be null, while termsAccepted and gdpr are primitives and
     * always carry a value.
     */
    public void login(String email,
                      String password,
                      String deviceToken,
                      String deviceName,
                      String locale,
                      String timezone,
                      Boolean newsletter,
                      boolean termsAccepted,
                      boolean gdpr,
                      Boolean remarketing,
                      String remarketingValue,
                      Integer userAgeConfirmed,
                      final Callback<UserDTO> callback)
    {
        // Typical unwrapping step: the server answers with a RestResponse envelope, and only its
        // getResponse payload plus the raw Response reach the caller; the failure side passes the
        // RetrofitError on unchanged.
        service.login(email, password, deviceToken, deviceName, locale, timezone, newsletter, termsAccepted, gdpr, remarketing, remarketingValue, userAgeConfirmed,new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Marks one notification as read by id and delivers the NotificationDTO taken from the
     * envelope.
     */
    public void markNotificationAsRead(int notificationId, final Callback<NotificationDTO> callback)
    {
        service.markNotificationAsRead(notificationId, new Callback<RestResponse<NotificationDTO>>() {
            @Override
            public void success(RestResponse<NotificationDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Id-based overload, which reaches a different proxy method from the no-argument
     * getNotification below.
     */
    public void getNotification(int notificationId, Callback<NotificationDTO> callback) {
        service.getNotification(notificationId, new Callback<RestResponse<NotificationDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<NotificationDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
        });
    }

    /**
     * Overload with no id; which notification comes back is decided by the proxy method and the
     * server.
     */
    public void getNotification(Callback<NotificationDTO> callback) {
        service.getNotification(new Callback<RestResponse<NotificationDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<NotificationDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
        });
    }

    /**
     * Registers a trial account. The first argument is the literal "trial", and referrerId is
     * boxed, so it may be null when there is no referrer.
     */
    public void loginTutorial(String name, String email, String password, String emailToken, int proficiency, int goal, boolean newsletter, boolean termsAccepted, String expoToken, Integer referrerId, String timeZone, final Callback<UserDTO> callback)
    {
        service.loginTutorial("trial", name, email, password, emailToken, proficiency, goal, newsletter, termsAccepted, expoToken, referrerId, timeZone, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Reuses the same loginTutorial proxy method with the "trial" literal, but always sends null
     * as the referrer id; all other arguments pass through in the same order as loginTutorial.
     */
    public void loginWithoutProvider(String name, String email, String password, String emailToken, int proficiency, int goal, boolean newsletter, boolean termsAccepted, String expoToken, String timeZone, final Callback<UserDTO> callback)
    {
        service.loginTutorial("trial", name, email, password, emailToken, proficiency, goal, newsletter, termsAccepted, expoToken, null, timeZone, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Signs in through an external identity provider: platform, provider name, the provider's
     * access token and the device token are forwarded, and the resulting UserDTO is unwrapped.
     */
    public void idpAuthentication(String platform,
                                  String provider,
                                  String accessToken,
                                  String deviceToken,
                                  final Callback<UserDTO> callback)
    {
        service.idpAuthentication(platform, provider, accessToken, deviceToken,
                new Callback<RestResponse<UserDTO>>() {

                    @Override
                    public void failure(RetrofitError error) {
                        callback.failure(error);
                    }

                    @Override
                    public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                        callback.success(noWrapperDTORestResponse.getResponse(), response);
                    }
                });
    }

    /**
     * Failures are swallowed: the empty failure body means the caller's callback is never invoked
     * when the request fails, so callers cannot rely on hearing back.
     */
    public void registerDevice(String deviceToken, String deviceName,  String timeZone, final Callback<UserDTO> callback)
    {
        service.registerDevice(deviceToken, deviceName, timeZone, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void failure(RetrofitError error) { }
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
        });
    }

    /**
     * Fetches a lesson by id together with an interval string and delivers the unwrapped
     * LessonDTO.
     */
    public void getLesson(int lessonId, String interval, final Callback<LessonDTO> callback)
    {
        service.getLesson(lessonId, interval, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Same request shape as getLesson, but the payload is a String passed on as it is; turning it
     * into lesson data is left to the caller.
     */
    public void getLessonEncrypted(int lessonId, String interval, final Callback<String> callback)
    {
        service.getLessonEncrypted(lessonId, interval, new Callback<RestResponse<String>>() {
            @Override
            public void success(RestResponse<String> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Convenience overload that sends a null interval, so the interval parameter is left to the
     * proxy's handling of null.
     */
    public void getLessonInfo(int lessonId, Callback<LessonInfoDTO> callback) {
        getLessonInfo(lessonId, null, callback);
    }

    /**
     * Fetches summary info for one lesson, optionally scoped by interval, and delivers the
     * LessonInfoDTO taken from the envelope.
     */
    public void getLessonInfo(int lessonId, String interval, final Callback<LessonInfoDTO> callback) {
        service.getLessonInfo(lessonId, interval, new Callback<RestResponse<LessonInfoDTO>>() {
            @Override
            public void success(RestResponse<LessonInfoDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Requests the placement test for a language code and returns it as a LessonDTO, the same type
     * ordinary lessons use.
     */
    public void getPlacementTest(String language, final Callback<LessonDTO> callback)
    {
        service.getPlacementTest(language, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * String-payload twin of getPlacementTest; the caller receives the raw string from the
     * envelope.
     */
    public void getPlacementTestEncrypted(String language, final Callback<String> callback)
    {
        service.getPlacementTestEncrypted(language, new Callback<RestResponse<String>>() {
            @Override
            public void success(RestResponse<String> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends an OpenIslandDTO and returns the boxed Boolean from the envelope, which may be null if
     * the envelope holds none.
     */
    public void openIsland(OpenIslandDTO dto, final Callback<Boolean> callback)
    {
        service.openIsland(dto, new Callback<RestResponse<Boolean>>() {
            @Override
            public void success(RestResponse<Boolean> booleanRestResponse, Response response) {
                callback.success(booleanRestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Requests an expression test for a category and language, limited by interval, and delivers
     * it as a LessonDTO.
     */
    public void getExpressionTest(String categoryId, String language, String interval, final Callback<LessonDTO> callback)
    {
        service.getExpressionTest(categoryId, language, interval, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Variant keyed by an int groupId instead of an interval string; the category and language
     * arguments are passed through unchanged.
     */
    public void getExpressionTestByCategory(String categoryId, String language, int groupId, final Callback<LessonDTO> callback)
    {
        service.getExpressionTestByCategory(categoryId, language, groupId, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * String-payload twin of getExpressionTestByCategory with identical arguments.
     */
    public void getExpressionTestByCategoryEncrypted(String categoryId, String language, int groupId, final Callback<String>callback)
    {
        service.getExpressionTestByCategoryEncrypted(categoryId, language, groupId, new Callback<RestResponse<String>>() {
            @Override
            public void success(RestResponse<String> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * String-payload twin of getExpressionTest with identical arguments.
     */
    public void getExpressionTestEncrypted(String categoryId, String language, String interval, final Callback<String> callback)
    {
        service.getExpressionTestEncrypted(categoryId, language, interval, new Callback<RestResponse<String>>() {
            @Override
            public void success(RestResponse<String> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Loads the user's options and delivers the OptionsDTO from the envelope.
     */
    public void getSettings(final Callback<OptionsDTO> callback)
    {
        service.getSettings(new Callback<RestResponse<OptionsDTO>>() {
            @Override
            public void success(RestResponse<OptionsDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The body is a two-level map; Gson writes it as nested JSON objects, for example outer key
     * "a" to inner map {"b":"c"} becomes {"a":{"b":"c"}}, and the updated OptionsDTO comes back.
     */
    public void setOption(HashMap<String, HashMap<String, String>> body, final Callback<OptionsDTO> callback) {
        service.setOption(body, new Callback<RestResponse<OptionsDTO>>() {
            @Override
            public void success(RestResponse<OptionsDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Requests a profile by id, expanded by the given scope names; the no-id overload below calls
     * a different proxy method.
     */
    public void getProfileWithScopes(List<String> scopes, String profileId, final Callback<ProfileDTO> callback)
    {
        service.getProfileWithScopes(scopes, profileId, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
    /**
     * Sends a list of lesson ids in one request body and delivers the resulting LessonDTO list in
     * the server's order.
     */
    public void getLessonsByLessonIds(LessonIdListRequest body, final Callback<List<LessonDTO>> callback)
    {
        service.getLessonsByLessonIds( body, new Callback<RestResponse<List<LessonDTO>>>() {
            @Override
            public void success(RestResponse<List<LessonDTO>> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Scope-only overload with no profile id; it maps to its own proxy method and shares the
     * unwrapping logic.
     */
    public void getProfileWithScopes(List<String> scopes, final Callback<ProfileDTO> callback)
    {
        service.getProfileWithScopes(scopes, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Adds the classroom sync key loaded in init to the classroom id, so the key must be present
     * in resources before the first call.
     */
    public void getLeagueForClassroom(String classRoomId, final Callback<LeagueDTO> callback)
    {
        service.getLeagueForClassroom(classRoomId, classRoomSyncKey, new Callback<RestResponse<LeagueDTO>>() {
            @Override
            public void success(RestResponse<LeagueDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the same classroom sync key together with a scope string and unwraps an
     * ExpressionLearnerDTO.
     */
    public void getAllExpressionCategories(String scope, final Callback<ExpressionLearnerDTO> callback) {
        service.getAllExpressionCategories(classRoomSyncKey, scope, new Callback<RestResponse<ExpressionLearnerDTO>>() {
            @Override
            public void success(RestResponse<ExpressionLearnerDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Keyless counterpart that takes no scope and returns the same ExpressionLearnerDTO type.
     */
    public void getExpressionCategories(final Callback<ExpressionLearnerDTO> callback)
    {
        service.getExpressionCategories(new Callback<RestResponse<ExpressionLearnerDTO>>() {
            @Override
            public void success(RestResponse<ExpressionLearnerDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts reminder settings and gets the stored LearningReminderSettings back; the same type is
     * used for the request and the response.
     */
    public void setPushNotificationSettings(LearningReminderSettings body, final Callback<LearningReminderSettings> callback)
    {
        service.setPushNotificationSettings(body, new Callback<RestResponse<LearningReminderSettings>>() {
            @Override
            public void success(RestResponse<LearningReminderSettings> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Reads the current reminder settings; pairs with setPushNotificationSettings.
     */
    public void getPushNotificationSettings(final Callback<LearningReminderSettings> callback)
    {
        service.getPushNotificationSettings(new Callback<RestResponse<LearningReminderSettings>>() {
            @Override
            public void success(RestResponse<LearningReminderSettings> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The boxed page may be null, in which case the proxy decides how the paging parameter is
     * sent.
     */
    public void getExpressions(String categoryId, String scope, Integer page, final Callback<ExpressionCategoryDTO> callback)
    {
        service.getExpressions(categoryId, scope, page, new Callback<RestResponse<ExpressionCategoryDTO>>() {
            @Override
            public void success(RestResponse<ExpressionCategoryDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * page is a primitive and always sent, while size is boxed and may be null; note that the
     * argument order here is scope before id.
     */
    public void getExpressionsByPage(final String scope, final String id, final int page, final Integer size, final Callback<ExpressionCategoryDTO> callback)
    {
        service.getExpressionsByPage(scope, id, page, size, new Callback<RestResponse<ExpressionCategoryDTO>>() {
            @Override
            public void success(RestResponse<ExpressionCategoryDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Loads one expression by numeric id and delivers the unwrapped ExpressionDTO.
     */
    public void getExpression(int expressionId, final Callback<ExpressionDTO> callback)
    {
        service.getExpression(expressionId, new Callback<RestResponse<ExpressionDTO>>() {
            @Override
            public void success(RestResponse<ExpressionDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Calls the proxy's refreshFriends with the lesson id and unwraps a LessonFriendsDTO.
     */
    public void refreshLessonFriends(int lessonId, final Callback<LessonFriendsDTO> callback)
    {
        service.refreshFriends(lessonId, new Callback<RestResponse<LessonFriendsDTO>>() {
            @Override
            public void success(RestResponse<LessonFriendsDTO> lessonFriendsDTORestResponse, Response response) {
                callback.success(lessonFriendsDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Submits a plain LessonResult for the given lesson and returns the server's
     * LessonResultResponse.
     */
    public void evaluateLesson(int lessonId, LessonResult result, final Callback<LessonResultResponse> callback)
    {
        service.evaluateLesson(lessonId, result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRestResponse, Response response) {
                callback.success(lessonResultResponseRestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Encrypted-path counterpart: takes a LessonResultWrapper instead of a LessonResult, but
     * returns the same LessonResultResponse.
     */
    public void evaluateLessonEncrypted(int lessonId, LessonResultWrapper result, final Callback<LessonResultResponse> callback)
    {
        service.evaluateLessonEncrypted(lessonId, result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRestResponse, Response response) {
                callback.success(lessonResultResponseRestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Submits an expression-test result with no lesson id; the server identifies the test from the
     * body.
     */
    public void evaluateExpressionTest(LessonResult result, final Callback<LessonResultResponse> callback)
    {
        service.evaluateExpressionTest(result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRestResponse, Response response) {
                callback.success(lessonResultResponseRestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Wrapper-body twin of evaluateExpressionTest, returning the same response type.
     */
    public void evaluateExpressionTestEncrypted(LessonResultWrapper result, final Callback<LessonResultResponse> callback)
    {
        service.evaluateExpressionTestEncrypted(result, new Callback<RestResponse<LessonResultResponse>>() {
            @Override
            public void success(RestResponse<LessonResultResponse> lessonResultResponseRestResponse, Response response) {
                callback.success(lessonResultResponseRestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Submits placement-test answers and returns a PlacementTestResultDTO rather than a lesson
     * result.
     */
    public void evaluatePlacementTest(LessonResult result, final Callback<PlacementTestResultDTO> callback)
    {
        service.evaluatePlacementTest(result, new Callback<RestResponse<PlacementTestResultDTO>>() {
            @Override
            public void success(RestResponse<PlacementTestResultDTO> placementTestResultDTORestResponse, Response response) {
                callback.success(placementTestResultDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Wrapper-body twin of evaluatePlacementTest.
     */
    public void evaluatePlacementTestEncrypted(LessonResultWrapper result, final Callback<PlacementTestResultDTO> callback)
    {
        service.evaluatePlacementTestEncrypted(result, new Callback<RestResponse<PlacementTestResultDTO>>() {
            @Override
            public void success(RestResponse<PlacementTestResultDTO> placementTestResultDTORestResponse, Response response) {
                callback.success(placementTestResultDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the content language and UI locale together and receives the updated profile.
     */
    public void updateLanguage(String contentLanguage, String locale, final Callback<ProfileDTO> callback)
    {
        service.updateLanguage(contentLanguage, locale, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * proficiency and goal are primitives and always sent; the activity value is boxed and may be
     * null. The parameter keeps its spelling activiy.
     */
    public void updateProfile(String name, int proficiency, int goal, Integer activiy, String biography, final Callback<ProfileDTO> callback)
    {
        service.updateProfile(name, proficiency, goal, activiy, biography, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> profileDTORestResponse, Response response) {
                callback.success(profileDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches a profile by id with scopes for the friend-invitation flow, using its own proxy
     * method.
     */
    public void getProfileForFriendInvitation(List<String> scopes, String id, final Callback<ProfileDTO> callback)
    {
        service.getProfileForFriendInvitation(scopes, id, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches the friend list for one scope and unwraps a FriendListDTO.
     */
    public void getFriendList(String scope, final Callback<FriendListDTO> callback)
    {
        service.getFriendList(scope, new Callback<RestResponse<FriendListDTO>>() {
            @Override
            public void success(RestResponse<FriendListDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches friends with no scope and delivers a plain List of FriendDTO.
     */
    public void getAllFriends(final Callback<List<FriendDTO>> callback)
    {
        service.getAllFriends(new Callback<RestResponse<List<FriendDTO>>>() {
            @Override
            public void success(RestResponse<List<FriendDTO>> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Passes EmptyOutput.INSTANCE along with the profile id and returns the updated
     * ProfileFriendsDTO.
     */
    public void removeFriend(int profileId, final Callback<ProfileFriendsDTO> callback)
    {
        service.removeFriend(profileId, EmptyOutput.INSTANCE,new Callback<RestResponse<ProfileFriendsDTO>>() {
            @Override
            public void success(RestResponse<ProfileFriendsDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Here EmptyOutput.INSTANCE comes before the certification id, the reverse of the order used
     * in removeFriend and follow.
     */
    public void shareCertification(String certificationId, final Callback<CertificationShareDTO> callback)
    {
        service.shareCertification(EmptyOutput.INSTANCE, certificationId, new Callback<RestResponse<CertificationShareDTO>>() {
            @Override
            public void success(RestResponse<CertificationShareDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Follows a user by id, passing EmptyOutput.INSTANCE as well, and returns a FollowDTO.
     */
    public void follow(int userId, final Callback<FollowDTO> callback)
    {
        service.follow(userId, EmptyOutput.INSTANCE, new Callback<RestResponse<FollowDTO>>() {
            @Override
            public void success(RestResponse<FollowDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The rotations array and level are forwarded unchanged; the result is a LessonDTO like a
     * normal lesson.
     */
    public void getDebugTests(Integer[] rotations, int level, final Callback<LessonDTO> callback)
    {
        service.getDebugTests(rotations, level, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Submits a coupon code and unwraps a RedeemCouponRestResponse; server-side rejections arrive
     * through failure as RetrofitError.
     */
    public void redeemCoupon(String couponCode, final Callback<RedeemCouponRestResponse> callback)
    {
        service.redeemCoupon(couponCode, new Callback<RestResponse<RedeemCouponRestResponse>>() {
            @Override
            public void success(RestResponse<RedeemCouponRestResponse> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Looks up a profile by a subscription order id; the one-line bodies unwrap and forward the
     * same way as the other methods.
     */
    public void getProfileBySubscriptionOrderId(String orderId, final Callback<ProfileDTO> callback)
    {
        service.getProfileBySubscriptionOrderId(orderId, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> dto, Response response) { callback.success(dto.getResponse(), response); }
            @Override
            public void failure(RetrofitError error) { callback.failure(error); }
        });
    }

    /**
     * Sends the purchase verification request and returns the SubscriptionPurchaseDTO from the
     * envelope.
     */
    public void verifySubscription(VerifySubscriptionRequestDTO bodyDto, final Callback<SubscriptionPurchaseDTO> callback)
    {
        service.verifySubscription(bodyDto, new Callback<RestResponse<SubscriptionPurchaseDTO>>() {
            @Override
            public void success(RestResponse<SubscriptionPurchaseDTO> verifySubscriptionRequestDTORestResponse, Response response) {
                callback.success(verifySubscriptionRequestDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }


    /**
     * Loads a content asset by numeric id and delivers the AssetDTO.
     */
    public void getContentAsset(int id, final Callback<AssetDTO> callback)
    {
        service.getContentAsset(id, new Callback<RestResponse<AssetDTO>>() {
            @Override
            public void success(RestResponse<AssetDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches the product list and delivers the ProductListDTO.
     */
    public void getProductList(final Callback<ProductListDTO> callback)
    {
        service.getProductList(new Callback<RestResponse<ProductListDTO>>() {
            @Override
            public void success(RestResponse<ProductListDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches the whole map progression as one MapDTO.
     */
    public void getIslandsProgression(final Callback<MapDTO> callback)
    {
        service.getIslandsProgression(new Callback<RestResponse<MapDTO>>() {
            @Override
            public void success(RestResponse<MapDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The id parameter is named monsterId here and is sent as the single argument of
     * getIslandProgressionItem.
     */
    public void getIslandProgressionItem(final int monsterId, final Callback<IslandProgressionItemDTO> callback)
    {
        service.getIslandProgressionItem(monsterId, new Callback<RestResponse<IslandProgressionItemDTO>>() {
            @Override
            public void success(RestResponse<IslandProgressionItemDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The id here is an island progression item id, and the lesson for that item comes back as a
     * LessonDTO.
     */
    public void getMonsterLesson(final int islandProgressionItemId, final Callback<LessonDTO> callback)
    {
        service.getMonsterLesson(islandProgressionItemId, new Callback<RestResponse<LessonDTO>>() {
            @Override
            public void success(RestResponse<LessonDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Always sends true, so this call can only mark the tutorial complete and cannot reset it; the
     * updated profile comes back.
     */
    public void updateTutorialComplete(final Callback<ProfileDTO> callback)
    {
        service.updateTutorialComplete(true, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends an auth code DTO and receives the fetched contacts.
     */
    public void fetchGoogleContacts(GoogleAuthCodeDTO bodyDto, final Callback<FetchGoogleContactsDTO> callback)
    {
        service.fetchGoogleContacts(bodyDto, new Callback<RestResponse<FetchGoogleContactsDTO>>() {
            @Override
            public void success(RestResponse<FetchGoogleContactsDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The two booleans travel with the contacts body, so one upload can also add friend
     * suggestions, send invites, do both or do neither.
     */
    public void uploadContacts(ContactsDTO bodyDto, boolean addFriendSuggestion, boolean inviteFriend, final Callback<UploadedContactsDTO> callback)
    {
        service.uploadContacts(bodyDto, addFriendSuggestion, inviteFriend, new Callback<RestResponse<UploadedContactsDTO>>() {
            @Override
            public void success(RestResponse<UploadedContactsDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The enum is turned into its wire value with getValue before sending, along with a long
     * value; a null userActionType would throw before any request is made.
     */
    public void sendUserAction(UserActionType userActionType, long value, final Callback<UserDTO> callback)
    {
        service.sendUserAction(userActionType.getValue(), value, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Posts a completed survey and receives the updated UserDTO.
     */
    public void completeSurvey(SurveyDTO surveyDTO, final Callback<UserDTO> callback)
    {
        service.completeSurvey(surveyDTO, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Passes EmptyOutput.INSTANCE and returns the profile after the coins are collected.
     */
    public void collectGiftCoins(final Callback<ProfileDTO> callback)
    {
        service.collectGiftCoins(EmptyOutput.INSTANCE, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Same EmptyOutput pattern, but the result is a UserDTO rather than a profile.
     */
    public void collectAchievement(final Callback<UserDTO> callback)
    {
        service.collectAchievement(EmptyOutput.INSTANCE, new Callback<RestResponse<UserDTO>>() {
            @Override
            public void success(RestResponse<UserDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Passes EmptyOutput.INSTANCE and unwraps an UpdateResponseDTO.
     */
    public void checkForUpdates(final Callback<UpdateResponseDTO> callback)
    {
        service.checkForUpdates(EmptyOutput.INSTANCE, new Callback<RestResponse<UpdateResponseDTO>>() {
            @Override
            public void success(RestResponse<UpdateResponseDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the daily goal id through the proxy's updateGoal method and receives the updated
     * profile.
     */
    public void updateUserGoal(int dailGoalId, final Callback<ProfileDTO> callback)
    {
        service.updateGoal(dailGoalId, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends a NameRequest body and receives the updated profile.
     */
    public void updateUserName(NameRequest body, final Callback<ProfileDTO> callback)
    {
        service.updateUserName(body, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches lessons for one week number and delivers a DailyLessonsDTO.
     */
    public void getWeeklyLessons(final int week, final Callback<DailyLessonsDTO> callback)
    {
        service.getWeeklyLessons( week, new Callback<RestResponse<DailyLessonsDTO>>() {
            @Override
            public void success(RestResponse<DailyLessonsDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Loads a friend's profile by id.
     */
    public void getFriendProfile(final int friendId, final Callback<ProfileDTO> callback)
    {
        service.getFriendProfile( friendId, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches a list of NotificationDTO from the proxy's getCeoMessages endpoint.
     */
    public void getCeoMessages(final Callback<List<NotificationDTO>> callback)
    {
        service.getCeoMessages(new Callback<RestResponse<List<NotificationDTO>>>() {
            @Override
            public void success(RestResponse<List<NotificationDTO>> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Page-based fetch of in-app notifications, delivered as a wrapper DTO.
     */
    public void getInAppNotifications(final int page, final Callback<InAppNotificationsWrapperDTO> callback)
    {
        service.getInAppNotifications(page, new Callback<RestResponse<InAppNotificationsWrapperDTO>>() {
            @Override
            public void success(RestResponse<InAppNotificationsWrapperDTO> noWrapperDTORestResponse, Response response) {
                callback.success(noWrapperDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Same response type as getInAppNotifications, but a fixed true flag goes ahead of the page.
     */
    public void getFriendsInAppNotifications(final int page, final Callback<InAppNotificationsWrapperDTO> callback) {
        service.getFriendsInAppNotifications(true, page, new Callback<RestResponse<InAppNotificationsWrapperDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<InAppNotificationsWrapperDTO> notificationsWrapperDTORestResponse, Response response) {
                callback.success(notificationsWrapperDTORestResponse.getResponse(), response);
            }
        });
    }

    /**
     * Raw types are used here, so the callback receives whatever object getResponse yields, with
     * no compile-time type check.
     */
    public void consumeNotification(int notificationId, final Callback callback)
    {
        service.consumeNotification(notificationId, new Callback<RestResponse>() {
            @Override
            public void success(RestResponse restResponse, Response response) {
                callback.success(restResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Failures are dropped: the empty failure body never calls the caller's callback, so a failed
     * check produces no callback at all.
     */
    public void checkCountry(final Callback<CountryCheckDTO> callback)
    {
        // The proxy method called is checkEuropeanCountry, while the public name is checkCountry.
        service.checkEuropeanCountry(new Callback<RestResponse<CountryCheckDTO>>() {
            @Override
            public void success(RestResponse<CountryCheckDTO> countryCheckDTORestResponse, Response response) {
                callback.success(countryCheckDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Fetches all grammar groups as a List of GrammarsDTO.
     */
    public void getGrammars(final Callback<List<GrammarsDTO>> callback) {
        service.getGrammars(new Callback<RestResponse<List<GrammarsDTO>>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<List<GrammarsDTO>> grammarsDTO, Response response) {
                callback.success(grammarsDTO.getResponse(), response);
            }
        });
    }

    /**
     * Fetches the single GrammarsDTO for one level.
     */
    public void getGrammarsForLevel(int level, final Callback<GrammarsDTO> callback) {
        service.getGrammarsForLevel(level, new Callback<RestResponse<GrammarsDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<GrammarsDTO> grammarsDTO, Response response) {
                callback.success(grammarsDTO.getResponse(), response);
            }
        });
    }

    /**
     * Posts a list of grammar ids and receives LessonDTO items, not GrammarsDTO.
     */
    public void getGrammarsForIdList(GrammarsByIdRequestDTO requestDTO, final Callback<List<LessonDTO>> callback) {
        service.getGrammarsForIdList(requestDTO, new Callback<RestResponse<List<LessonDTO>>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<List<LessonDTO>> grammarsDTO, Response response) {
                callback.success(grammarsDTO.getResponse(), response);
            }
        });
    }

    /**
     * Loads one thematic unit by id.
     */
    public void getThematic(int thematicId, final Callback<ThematicDTO> callback) {
        service.getThematic(thematicId, new Callback<RestResponse<ThematicDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<ThematicDTO> thematicResponse, Response response) {
                callback.success(thematicResponse.getResponse(), response);
            }
        });
    }

    /**
     * Thematics for a language and level come back as an IslandDTO.
     */
    public void getThematicsByLevel(String language, int level, final Callback<IslandDTO> callback) {
        service.getThematicsByLevel(language, level, new Callback<RestResponse<IslandDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<IslandDTO> thematic, Response response) {
                callback.success(thematic.getResponse(), response);
            }
        });
    }

    /**
     * All three paging filters are boxed, so any may be null and the proxy decides how nulls are
     * sent.
     */
    public void getCatalogue(Integer level, Integer limit, Integer page, final Callback<List<LessonCatalogueCategoryDTO>> callback) {
        service.getCatalogue(level, limit, page, new Callback<RestResponse<List<LessonCatalogueCategoryDTO>>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<List<LessonCatalogueCategoryDTO>> thematic, Response response) {
                callback.success(thematic.getResponse(), response);
            }
        });
    }

    /**
     * Keyword search over the catalogue, returning the same category list type as getCatalogue.
     */
    public void searchInCatalogue(String keyword, final Callback<List<LessonCatalogueCategoryDTO>> callback) {
        service.searchInCatalogue(keyword, new Callback<RestResponse<List<LessonCatalogueCategoryDTO>>>() {
            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }

            @Override
            public void success(RestResponse<List<LessonCatalogueCategoryDTO>> thematic, Response response) {
                callback.success(thematic.getResponse(), response);
            }
        });
    }

    /**
     * Fetches every island progression entry as a List.
     */
    public void getIslandProgressionList(final Callback<List<IslandProgressionDTO>> callback) {
        service.getIslandProgressionList( new Callback<RestResponse<List<IslandProgressionDTO>>>() {
            @Override
            public void success(RestResponse<List<IslandProgressionDTO>> islandProgressionDTO, Response response) {
                callback.success(islandProgressionDTO.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches chatbot groups for one level as a single ChatBotGroupsDTO.
     */
    public void getChatBotsForLevel(int level, final Callback<ChatBotGroupsDTO> callback) {
        service.getChatBotsForLevel(level, new Callback<RestResponse<ChatBotGroupsDTO>>() {
            @Override
            public void success(RestResponse<ChatBotGroupsDTO> chatBotGroupsDTO, Response response) {
                callback.success(chatBotGroupsDTO.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * The only wrapper with no RestResponse envelope: the TimerDTO from the proxy is passed on
     * directly, and the running flag and elapsed milliseconds are packed into a LessonTimerRequest
     * first.
     */
    public void syncTimer(boolean timerRunning, long elapsedMillis, Callback<TimerDTO> callback) {
        service.syncTimer(new LessonTimerRequest(timerRunning, elapsedMillis), new Callback<TimerDTO>() {
            @Override
            public void success(TimerDTO timerDTO, Response response) {
                callback.success(timerDTO, response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Only the callback is taken from the caller; the string argument to the proxy is fixed here.
     */
    public void cancelSubscriptionForDkt(Callback<SubscriptionCancelResponse> callback) {
        service.cancelSubscriptionForDkt("", new Callback<RestResponse<SubscriptionCancelResponse>>() {
            @Override
            public void success(RestResponse<SubscriptionCancelResponse> cancelSubscriptionResponseRestResponse, Response response) {
                callback.success(cancelSubscriptionResponseRestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends an UpdateProfileImageRequest and receives the updated profile.
     */
    public void updateProfileImage(UpdateProfileImageRequest body, final Callback<ProfileDTO> callback) {
        service.updateProfileImage(body, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> responseDto, Response response) {
                callback.success(responseDto.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Fetches every chatbot group as a List, where getChatBotsForLevel returns a single DTO.
     */
    public void getChatBots(final Callback<List<ChatBotGroupsDTO>> callback) {
        service.getChatBots(new Callback<RestResponse<List<ChatBotGroupsDTO>>>() {
            @Override
            public void success(RestResponse<List<ChatBotGroupsDTO>> chatBotGroupsDTO, Response response) {
                callback.success(chatBotGroupsDTO.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Sends the new email address and receives the updated profile; rejection by the server
     * arrives through failure.
     */
    public void updateEmail(String updatedEmail, final Callback<ProfileDTO> callback) {
        service.updateEmail(updatedEmail, new Callback<RestResponse<ProfileDTO>>() {
            @Override
            public void success(RestResponse<ProfileDTO> responseDto, Response response) {
                callback.success(responseDto.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Passes EmptyOutput.INSTANCE with the expression id and returns the ExpressionDTO.
     */
    public void setFavouriteExpression(int expressionId, final Callback<ExpressionDTO> callback) {
        service.setFavouriteExpression(expressionId, EmptyOutput.INSTANCE, new Callback<RestResponse<ExpressionDTO>>() {
            @Override
            public void success(RestResponse<ExpressionDTO> expressionDTORestResponse, Response response) {
                callback.success(expressionDTORestResponse.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Passes EmptyOutput.INSTANCE and unwraps a DeleteProfileResponseDTO; any local sign-out is
     * left to the caller.
     */
    public void deleteProfile(final Callback<DeleteProfileResponseDTO> callback) {
        service.deleteProfile(EmptyOutput.INSTANCE, new Callback<RestResponse<DeleteProfileResponseDTO>>() {
            @Override
            public void success(RestResponse<DeleteProfileResponseDTO> responseDto, Response response) {
                callback.success(responseDto.getResponse(), response);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.failure(error);
            }
        });
    }
}
