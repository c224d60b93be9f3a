package com.application.xeropan.android;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.EApplication;

import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.models.dto.UserDTO;

import com.application.xeropan.modules.DeviceManager_;
import com.application.xeropan.net.WebServerService_;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The application: holds the server addresses, the signed-in user's token, the languages and the
 * stored settings that the web services read for every request.
 */
@EApplication
public class XeropanApplication extends Application {

    /**
     * Base address of the app's REST server. The system property xeropan.endpoint sets it; tests
     * and the start point it at the local backend stand-in.
     */
    public static final String WEB_ENDPOINT_ADDRESS = System.getProperty("xeropan.endpoint", "http://127.0.0.1:8089/");
    /**
     * The identity provider's authorization page (xeropan.idp); by default over https on the port
     * after the REST server's, where the backend stand-in serves it.
     */
    public static final String IDP_ADDRESS = System.getProperty("xeropan.idp",
            "https://127.0.0.1:" + (java.net.URI.create(WEB_ENDPOINT_ADDRESS).getPort() + 1) + "/idp/authorize");
    /**
     * The classroom server (xeropan.classroom.endpoint).
     */
    public static final String CLASSROOM_ADDRESS = System.getProperty("xeropan.classroom.endpoint", WEB_ENDPOINT_ADDRESS + "classroom/");
    /**
     * The classroom server of Nexus members, used once a classroom service is switched to its REST
     * variant (xeropan.nexus.endpoint).
     */
    public static final String NEXUS_ADDRESS = System.getProperty("xeropan.nexus.endpoint", WEB_ENDPOINT_ADDRESS + "nexus/");
    /**
     * The text-to-speech server (xeropan.tts.endpoint).
     */
    public static final String CEREPROC_ADDRESS = System.getProperty("xeropan.tts.endpoint", WEB_ENDPOINT_ADDRESS + "tts/");

    /**
     * The same preferences file holds AppSettings under its own key, so the keys below must differ
     * from that key.
     */
    private static final String PREFERENCES = "xeropan";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String CONTENT_LANGUAGE_KEY = "content_language";
    private static final String LOCALE_KEY = "locale";

    /**
     * The settings are loaded on the first getSettings call and kept for the life of the process,
     * so every caller shares one AppSettings.
     */
    private AppSettings settings;
    private String accessToken;
    private String contentLanguage;
    private String currentLocale;
    private String cereProcToken = "";

    /**
     * Sets up the image loader once, as the app starts: push notifications load their pictures
     * with it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public AppSettings getSettings() {
        if (settings == null) {
            settings = AppSettings.load(getSharedPreferences(PREFERENCES, MODE_PRIVATE));
        }
        return settings;
    }

    /**
     * The signed-in user's token; null while nobody is signed in. It is kept in the app's
     * preferences, so the user stays signed in when the app starts again.
     */
    public String getAccessToken() {
        // Null means both "not read yet" and "signed out", so while nobody is signed in each call
        // reads the preferences again.
        if (accessToken == null) {
            accessToken = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(ACCESS_TOKEN_KEY, null);
        }
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // The field changes first, so readers see the new token at once. Passing null to putString
        // removes the key, so setAccessToken(null) also stays signed out across restarts.
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(ACCESS_TOKEN_KEY, accessToken).apply();
    }

    /**
     * Code of the language being learned; "" until one is chosen. It is kept in the app's
     * preferences, as the interface language is.
     */
    public String getContentLanguage() {
        if (contentLanguage == null) {
            // After the first read the field holds "" or a stored code, so the preferences are
            // read only once. setContentLanguage(null) makes the next call read them again.
            contentLanguage = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(CONTENT_LANGUAGE_KEY, "");
        }
        return contentLanguage;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(CONTENT_LANGUAGE_KEY, contentLanguage).apply();
    }

    /**
     * Code of the interface language; the device's language until one is chosen.
     */
    public String getCurrentLocale() {
        if (currentLocale == null) {
            // The device language is only a fallback: it is read once, cached and never written.
            // For example, a device set to German gives "de" until changeLocale stores a code.
            currentLocale = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(LOCALE_KEY, Locale.getDefault().getLanguage());
        }
        return currentLocale;
    }

    public String getCereProcToken() {
        return cereProcToken;
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getPlatform() {
        return "android";
    }

    /**
     * True while the device is in battery saver mode.
     */
    public boolean isPowerSafeMode() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // getSystemService can return null, which this reads as not in battery saver mode.
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    public RestAdapter.LogLevel getLogLevel() {
        return RestAdapter.LogLevel.NONE;
    }

    private UserDTO user;
    private Student student;
    private int lastVisitedIsland = -1;

    /**
     * The signed-in user; null while nobody is signed in. (Not getUser: Context has a getUser of
     * its own.)
     */
    public UserDTO getCurrentUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    /**
     * The user as a classroom student, once a class was joined.
     */
    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    /**
     * The island last visited on the map, or, before any visit (-1), the user's current island.
     */
    public int getCurrentIsland() {
        // While nobody is signed in, -1 comes back unchanged if no island was visited.
        if (lastVisitedIsland != -1 || user == null) {
            return lastVisitedIsland;
        }
        return user.getCurrentIsland();
    }

    /**
     * The code of the language the signed-in user learns, or null while nobody is signed in.
     */
    public String getLearnedLanguageCode() {
        return user != null ? user.getLearnedLanguageCode() : null;
    }

    public void setLastVisitedIsland(int lastVisitedIsland) {
        this.lastVisitedIsland = lastVisitedIsland;
    }

    /**
     * Makes the language with this code the interface language.
     */
    public void changeLocale(String languageCode) {
        this.currentLocale = languageCode;
        // Unlike the device fallback in getCurrentLocale, this code is written to the preferences
        // and survives a restart.
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(LOCALE_KEY, languageCode).apply();
    }

    private boolean accountSwitchInProgress;

    /**
     * Set while the app restarts to sign in with another account (DKT redirect).
     */
    public void setAccountSwitchInProgress(boolean accountSwitchInProgress) {
        this.accountSwitchInProgress = accountSwitchInProgress;
    }

    /**
     * Forgets the signed-in user (the token stays until another is set).
     */
    public void clearUser() {
        // getAccessToken stays non-null after this, so code that checks the token still sees a
        // signed-in state.
        user = null;
    }

    public void clearStudent() {
        student = null;
    }

    /**
     * Keeps the device's new push token and, while someone is signed in, sends it to the server.
     */
    public void updateDeviceToken(String token) {
        // The token is stored first, even when nobody is signed in, so it is at hand after a later
        // sign-in.
        getSettings().setFcmToken(token);
        if (getAccessToken() != null) {
            // Both callbacks are empty, so neither the reply nor a failure changes anything here.
            WebServerService_.getInstance_(this).registerDevice(token, DeviceManager_.getInstance_(this).getDeviceName(), getTimeZone(), new Callback<UserDTO>() {
                @Override
                public void success(UserDTO userDTO, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Logs a line of a feature's diagnostics (e.g. speech recognition) under its tag.
     */
    public void remoteLog(String tag, String message) {
        // This writes only to logcat, at debug level.
        android.util.Log.d(tag, message);
    }
}
