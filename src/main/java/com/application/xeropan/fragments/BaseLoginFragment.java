package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.DktRedirectManager;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.GoogleApiManager;
import com.application.xeropan.utils.GoogleContactsManager;
import com.application.xeropan.utils.UserActionManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

import java.security.MessageDigest;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the sign-in fragments: Facebook and Google sign-in, the identity provider's token
 * exchange, and the server login with the provider's token. The subclasses decide what a
 * signed-in user sees next (notifyLoggedIn).
 */
@EFragment
public abstract class BaseLoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    /** Request code of the Google sign-in screen (the host activities forward it). */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = 6451;
    /** Request code of the resolution of a failed Google connection. */
    private static final int GOOGLE_REQUEST_CODE_RESOLVE_ERR = 6450;
    /** Platform name sent with a provider login. */
    private static final String PLATFORM = "android";

    @FragmentArg
    protected boolean skipTutorial;

    @App
    protected XeropanApplication app;

    @Bean
    protected GoogleApiManager googleApiManager;

    @Bean
    protected GoogleContactsManager googleContactsManager;

    @Bean
    protected WebServerService webServerService;

    @Bean
    protected UserActionManager userActionManager;

    @Bean
    protected DktRedirectManager dktRedirectManager;

    protected GoogleApiClient mGoogleApiClient;

    protected CallbackManager fbManager;

    /** The provider of the sign-in under way; its name goes to the server with the token. */
    protected UserDTO.Provider provider = UserDTO.Provider.DKT;

    /**
     * Runs once the views are bound, before the subclass's init: registers the Facebook callback.
     */
    protected void initBase() {
        // Facebook results are passed to this manager in onActivityResult, but only once initBase
        // has created it.
        fbManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token string is the provider token sent to the server.
                idpAuthentication(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // A cancel passes a null message: the loaders hide and no dialog is shown.
                handleLinkCredentialError(null);
            }

            @Override
            public void onError(FacebookException error) {
                handleLinkCredentialError(error.getMessage());
            }
        });
    }

    public XActivity getXActivity() {
        // The host must be an XActivity. This returns null once the fragment is detached.
        return (XActivity) getActivity();
    }

    /**
     * onActivityResult compares against these getters, not the constants, so a subclass that
     * overrides them gets its own codes matched.
     */
    protected int getGoogleLoginRequestCode() {
        return GOOGLE_LOGIN_REQUEST_CODE;
    }

    protected int getGoogleRequestCodeResolveErr() {
        return GOOGLE_REQUEST_CODE_RESOLVE_ERR;
    }

    /** Logs the app's key hash, which Facebook's app settings ask for. */
    protected void showKeyHash() {
        try {
            // Any failure, including a detached fragment, is only logged, so the Facebook login
            // that follows still runs.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            }
        } catch (Exception e) {
            Log.d("KeyHash:", "not available: " + e.getMessage());
        }
    }

    /** Opens Facebook's login screen; its answer comes back through onActivityResult. */
    @Background
    protected void logInWithFacebook() {
        // provider is set before the screen opens, because idpAuthentication sends
        // provider.getValue() with the token.
        provider = UserDTO.Provider.FACEBOOK;
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /** Connects the Google client and opens Google's sign-in screen. */
    @Background
    public void startConnect() {
        // Set before the Google screen opens, for the same reason as in logInWithFacebook.
        provider = UserDTO.Provider.GOOGLE;
        mGoogleApiClient = googleApiManager.getApiClient(getXActivity(), this);
        mGoogleApiClient.connect();
        final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The screen is started on the main thread. isAdded skips it if the fragment left while
        // the intent was being built in the background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    startActivityForResult(signInIntent, getGoogleLoginRequestCode());
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolution opens Google's own screen. Its OK answer comes back under
        // getGoogleRequestCodeResolveErr, where the client reconnects.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), getGoogleRequestCodeResolveErr());
            } catch (Exception e) {
                handleLinkCredentialError(e.getMessage());
            }
        } else {
            handleLinkCredentialError(connectionResult.getErrorMessage());
        }
    }

    /** A successful Google sign-in logs in with the account's id token. */
    protected void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess() && result.getSignInAccount() != null) {
            // The account's id token is the provider token sent to the server.
            idpAuthentication(result.getSignInAccount().getIdToken());
        } else {
            handleLinkCredentialError(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            // The client reconnects only when no connection is up or already under way.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else if (requestCode == getGoogleLoginRequestCode()) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A missing result counts as a failed sign-in, with no dialog.
            if (result != null) {
                handleSignInResult(result);
            } else {
                handleLinkCredentialError(null);
            }
        } else if (requestCode == DktRedirectManager.IDP_AUTHORIZE_CODE) {
            // A cancelled or failed authorization screen shows the general login error.
            if (resultCode == Activity.RESULT_OK) {
                requestIdpAccessTokenChange(data);
            } else {
                handleIdpAuthError();
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode) && fbManager != null) {
            fbManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exchanges the identity provider's authorization code (in the answer of its authorization
     * screen) for an access token, and logs in with it.
     */
    @Background
    public void requestIdpAccessTokenChange(Intent data) {
        AuthorizationResponse response = data != null ? AuthorizationResponse.fromIntent(data) : null;
        // A missing intent, an unparsable answer or a detached fragment all end in the general
        // error.
        if (response == null || getActivity() == null) {
            handleIdpAuthError();
            return;
        }
        // The identity provider's name goes to the server with its token.
        provider = UserDTO.Provider.DKT;
        final AuthorizationService authService = new AuthorizationService(getActivity());
        authService.performTokenRequest(response.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
                // The service is disposed once the answer arrives, whatever the outcome.
                authService.dispose();
                if (tokenResponse != null && tokenResponse.accessToken != null) {
                    idpAuthentication(tokenResponse.accessToken);
                } else {
                    // An exception puts its AppAuth code into the message. With neither a token
                    // nor an exception, the general error is shown.
                    handleIdpAuthError(ex != null ? ex.code : null);
                }
            }
        });
    }

    /**
     * Logs in on the server with the provider's token. A user who is already signed in with
     * another account switches to the new one by a restart.
     */
    @Background
    public void idpAuthentication(String accessToken) {
        webServerService.idpAuthentication(PLATFORM, provider.getValue(), accessToken, app.getSettings().getFcmToken(), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
                // A switch is detected only when a user is signed in with a stored token that
                // differs from the new one. For example, stored "a" and new "b" restart the app,
                // while a first login or the same token goes to notifyLoggedIn.
                if (user != null && user.isValid() && app.getCurrentUser() != null && app.getAccessToken() != null
                        && !app.getAccessToken().equals(user.getAccessToken())) {
                    notifyLoggedInAndRestartApp(user);
                } else {
                    notifyLoggedIn(user);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // With no HTTP response, such as a network failure, null is passed and the general
                // error is shown.
                Integer status = error.getResponse() != null ? error.getResponse().getStatus() : null;
                handleIdpAuthError(status);
            }
        });
    }

    /** Starts as a new user without an account (a trial user), which can sign in later. */
    @Background
    protected void loginWithoutUser() {
        webServerService.loginWithoutProvider(null, null, null, null, app.getSettings().getChosenLevel(), app.getSettings().getChosenGoal(),
                false, true, app.getSettings().getFcmToken(), app.getTimeZone(), new Callback<UserDTO>() {
                    @Override
                    public void success(UserDTO user, Response response) {
                        notifyLoggedIn(user);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Any failure reaches the subclass as a null user, which it treats as a
                        // failed login.
                        notifyLoggedIn(null);
                    }
                });
    }

    /** Registers this device for push messages with the signed-in user. */
    @Background
    protected void registerFCM() {
        // Both answers are ignored, so a failed registration never affects the login.
        webServerService.registerDevice(app.getSettings().getFcmToken(), getXActivity().getDeviceName(), app.getTimeZone(), new Callback<UserDTO>() {
            @Override
            public void success(UserDTO user, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /** Stores the signed-in user's level, goal, content language and settings. */
    @UiThread
    public void setLoginSettings(UserDTO user) {
        // A missing level or goal is stored as 0.
        app.getSettings().setChosenLevel(user.getUserLevel() != null ? user.getUserLevel() : 0);
        app.getSettings().setChosenGoal(user.getGoal() != null ? user.getGoal() : 0);
        // The server's learned language is used only when no content language is set yet. An
        // existing choice is kept.
        if (app.getContentLanguage().equals("")) {
            app.setContentLanguage(user.getLearnedLanguageCode());
        }
        // Local settings are updated only when the user carries settings.
        if (user.getUserSettings() != null) {
            userActionManager.updateLocalSettings(user);
        }
    }

    /** Switches to another account: the app starts again with it. */
    @UiThread
    public void notifyLoggedInAndRestartApp(UserDTO user) {
        dktRedirectManager.notifyLoggedInAndRestartApp(user);
    }

    /** The provider's login failed with no answer from the server. */
    @UiThread
    protected void handleIdpAuthError() {
        handleIdpAuthError(null);
    }

    /** The server refused the provider's token (errorCode: its HTTP status, when known). */
    @UiThread
    protected void handleIdpAuthError(Integer errorCode) {
        // Answers can arrive after the fragment has left its activity; then nothing is shown.
        if (getXActivity() == null) {
            return;
        }
        // For example, status 401 gives the message with code 401, and null gives the general
        // login error.
        String message = errorCode != null ? getString(R.string.idp_auth_error_with_code, errorCode) : getString(R.string.loginAuthError);
        getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
        }));
        // The null message only hides the loaders (and, in AuthFragment, resets the buttons), so
        // no second dialog appears.
        handleLinkCredentialError(null);
    }

    /** The provider's own sign-in failed or was cancelled (message: its reason, or null). */
    @UiThread
    public void handleLinkCredentialError(String message) {
        if (getXActivity() != null) {
            getXActivity().hideFullScreenLoading(null, false);
            getXActivity().hideXLoading();
            // The loaders hide in every case. A dialog shows only for a non-null message.
            if (message != null) {
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                }));
            }
        }
    }

    /** What a signed-in user (or null / an invalid user after a failed login) leads to. */
    @UiThread
    public abstract void notifyLoggedIn(UserDTO user);
}
