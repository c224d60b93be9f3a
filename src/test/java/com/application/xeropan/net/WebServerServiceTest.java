/*
 * Runs WebServerService against the backend that AppStart starts before each test. The tests cover
 * login with the right and a wrong password, the token carried on later requests, and the full set
 * of request headers. Retrofit delivers its callbacks on the main looper, so each call is given a
 * Result, and its await drives that looper until either success or failure arrives. The backend is
 * stopped after every test.
 */
package com.application.xeropan.net;

import com.application.xeropan.AppStart;
import com.application.xeropan.stub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.UserDTO;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = XeropanApplication_.class)
public class WebServerServiceTest {

    /** Keeps what a callback got. */
    static class Result<T> implements Callback<T> {
        T value;
        RetrofitError error;
        /**
         * Either callback sets this, so await stops on a success and on a failure alike.
         */
        boolean done;

        @Override
        public void success(T t, Response response) {
            value = t;
            done = true;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
            done = true;
        }

        /** Runs the main looper, where Retrofit delivers callbacks, until the answer is in. */
        Result<T> await() throws InterruptedException {
            // Waits at most ten seconds, idling the main looper every 10 ms so that pending
            // callbacks run.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // If nothing arrived in time, the test fails here instead of getting back an empty
            // result.
            assertTrue("no answer from the stand-in", done);
            return this;
        }
    }

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppStart.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private WebServerService service() {
        // Each call asks WebServerService_ for its instance for the test application, and the
        // tests reach the app field through it.
        return WebServerService_.getInstance_(RuntimeEnvironment.getApplication());
    }

    private Result<UserDTO> login(String email, String password) throws InterruptedException {
        Result<UserDTO> result = new Result<>();
        // Only the email and password change between tests; the other arguments are fixed, and
        // result receives the answer.
        service().login(email, password, "fcm-token", "Robolectric", "en", "UTC", false, true, true, false, null, 1, result);
        return result.await();
    }

    @Test
    public void loginWithTheRightPasswordGivesTheUserAndAToken() throws Exception {
        UserDTO user = login("demo@example.com", "demo1234").value;

        assertNotNull(user);
        assertEquals("Demo Student", user.getName());
        assertEquals("demo@example.com", user.getEmail());
        assertNotNull(user.getAccessToken());
    }

    @Test
    public void loginWithAWrongPasswordGivesTheServersError() throws Exception {
        RetrofitError error = login("demo@example.com", "wrong").error;

        assertNotNull(error);
        // A wrong password comes back as a failure with HTTP status 401, not as a success without
        // a user.
        assertEquals(401, error.getResponse().getStatus());
        // The error body is read as RestResponse to reach the server's error list, and the first
        // entry carries the text.
        RestResponse<?> body = (RestResponse<?>) error.getBodyAs(RestResponse.class);
        assertEquals("Wrong e-mail address or password", body.getErrors().get(0).getMessage());
    }

    @Test
    public void laterRequestsCarryTheTokenFromLogin() throws Exception {
        Result<OptionsDTO> before = new Result<>();
        // Clearing the token first makes the settings request go out without one, and the server
        // refuses it with 401.
        service().app.setAccessToken(null);
        service().getSettings(before);
        assertEquals(401, before.await().error.getResponse().getStatus());

        // Once the token from login is stored on the app, the same request succeeds, which shows
        // that the token is taken from the app for each request.
        service().app.setAccessToken(login("demo@example.com", "demo1234").value.getAccessToken());
        Result<OptionsDTO> after = new Result<>();
        service().getSettings(after);
        assertNotNull(after.await().value);
    }

    @Test
    public void eachRequestCarriesTheClientHeaders() {
        WebServerService service = service();
        XeropanApplication app = service.app;
        app.setAccessToken("token-1");
        app.setContentLanguage("de");
        app.getSettings().setFcmToken("fcm-1");
        final Map<String, String> headers = new HashMap<>();
        // This facade records only headers; path and query parameters are ignored because only
        // headers are checked.
        service.addRequestHeaders(new RequestInterceptor.RequestFacade() {
            @Override
            public void addHeader(String name, String value) {
                headers.put(name, value);
            }

            @Override
            public void addPathParam(String name, String value) {
            }

            @Override
            public void addEncodedPathParam(String name, String value) {
            }

            @Override
            public void addQueryParam(String name, String value) {
            }

            @Override
            public void addEncodedQueryParam(String name, String value) {
            }
        });

        assertEquals("token-1", headers.get("Auth-Token"));
        assertEquals("de", headers.get("Accept-Content-Language"));
        // Values that depend on the device or the app are compared with what the app itself
        // reports, not with fixed strings.
        assertEquals(app.getCurrentLocale(), headers.get("Accept-Language"));
        assertEquals("4.0.63", headers.get("App-Version"));
        assertEquals("fcm-1", headers.get("Device-Token"));
        assertEquals("android", headers.get("platform"));
        assertEquals(app.getTimeZone(), headers.get("Time-Zone"));
        assertEquals("false", headers.get("Is-Power-Safe-Mode"));
        assertEquals(app.getPackageName(), headers.get("app_name"));
        // These seven headers are checked only for being present, because their values are not
        // fixed in this test.
        assertTrue(headers.keySet().containsAll(java.util.Arrays.asList("X-Client-Signature", "user_agent",
                "device_name", "os_version", "ip", "client_time_with_zone", "real_time_with_zone")));
        // Nine headers are checked by value and seven by presence, 16 in all, so adding or
        // dropping a header breaks this count.
        assertEquals(16, headers.size());
    }
}
