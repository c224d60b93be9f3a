/*
 * Shows a prompt and one login button that start a Facebook or Google sign-in used for contacts,
 * with the `mode` fragment argument choosing the text, the button styling and which flow a click
 * starts. Activity results come back through onActivityResult. It routes a Google sign-in either
 * into the inherited sign-in handling or straight into handleGoogleReAuthorize, and passes
 * Facebook results to fbManager. After a valid login, notifyLoggedIn stores the user in `app`,
 * loads the classroom student when needed, and doAfterSuccessfulLogin posts a login event and
 * finishes through the AuthenticationCallback. The authCode field carries the Google server auth
 * code from the sign-in result to the server notification.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.LoggedInAndUpdateIslandEvent;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Relies on inherited BaseLoginFragment members (app, googleApiManager, googleContactsManager,
 * fbManager, mGoogleApiClient) for the actual sign-in work.
 */
@EFragment(R.layout.fragment_contact_invite)
public class ContactLoginFragment extends BaseLoginFragment{

	/**
	 * Stays FACEBOOK when no mode argument is supplied; it is read again by the click handler,
	 * onActivityResult, notifyLoggedIn and doAfterSuccessfulLogin, while the view is only restyled
	 * when bind runs.
	 */
	@FragmentArg
    protected Mode mode = Mode.FACEBOOK;

    @Bean
    AnalyticsManager analyticsManager;

	/**
	 * The WITHOUT_PERMISSION constants only change the look (outlined button, no icon, re-auth
	 * texts); they start the same login flow as their provider.
	 */
	public enum Mode {
		FACEBOOK,
        GOOGLE,
        GOOGLE_WITHOUT_PERMISSION,
        FACEBOOK_WITHOUT_PERMISSION
	}

    @ViewById
    protected TextView loginText;

    @ViewById
    protected UxMainButtonView loginButton;

    /**
     * Set through setAuthenticationCallback and nulled by clear(); after that the success path of
     * handleGoogleReAuthorize drops the permission id.
     */
    private AuthenticationCallback callback;
    /**
     * Written only by a successful 12110 sign-in result; if that never arrives it stays null and
     * handleGoogleReAuthorize takes its null-code error path.
     */
    private String authCode;

    public interface AuthenticationCallback{
		void loggedInWithPermission(String authCode);
	}

	/**
	 * Runs once views are bound, so bind can dereference loginButton and loginText.
	 */
	@AfterViews
	protected void init(){
		bind(mode);
	}

	@UiThread
	protected void resetButton() {
        // Views are nulled when the view is destroyed, and this can still run later, e.g. from the
        // delayed cancel task in onActivityResult.
        if (loginButton == null) {
            return;
        }

        loginButton.resetButton();
    }

    /**
     * Each enum constant has its own case, so the empty strings and the white default only remain
     * for a mode without a case.
     */
    protected void bind(Mode mode) {
        String text = "";
        String buttonText = "";
        int buttonTextColor = getResources().getColor(R.color.white);

        switch (mode) {
            case GOOGLE:
                loginButton.setBackground(getResources().getDrawable(R.drawable.ux_main_button_selector));
                loginButton.setIconDrawable(getResources().getDrawable(R.drawable.ux_google_icon_white));
                buttonTextColor = getResources().getColor(R.color.white);
                text = getString(R.string.invite_friends_google_login_text);
                buttonText = getString(R.string.invite_friends_google_login_button_text);
                break;
            case FACEBOOK:
                loginButton.setBackground(getResources().getDrawable(R.drawable.ux_main_button_selector));
                loginButton.setIconDrawable(getResources().getDrawable(R.drawable.ux_facebook_icon_white));
                buttonTextColor = getResources().getColor(R.color.white);
                text = getString(R.string.invite_friends_facebook_login_text);
                buttonText = getString(R.string.invite_friends_facebook_login_button_text);
                break;
            case FACEBOOK_WITHOUT_PERMISSION:
                loginButton.setBackground(getResources().getDrawable(R.drawable.outlined_button_selector));
                loginButton.setIconDrawable(null);
                buttonTextColor = getResources().getColor(R.color.ux_general_blue);
                text = getString(R.string.facebook_contacts_reauth_message);
                buttonText = getString(R.string.facebook_contacts_reauth_button);
                break;
            case GOOGLE_WITHOUT_PERMISSION:
                loginButton.setBackground(getResources().getDrawable(R.drawable.outlined_button_selector));
                loginButton.setIconDrawable(null);
                buttonTextColor = getResources().getColor(R.color.ux_general_blue);
                text = getString(R.string.contact_google_re_auth_text);
                buttonText = getString(R.string.contact_google_re_auth_button);
                break;
        }

        // The same color is passed for both arguments, so the button text color does not change
        // between its states.
        loginButton.setTextColor(buttonTextColor, buttonTextColor);

        loginButton.resetButton();

        // The listener switches on the `mode` passed to bind: both Facebook modes call
        // facebookLogin and both Google modes call googleLogin, and each press starts the flow
        // again.
        loginButton.bind(buttonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(mode) {
                    case FACEBOOK:
                        facebookLogin();
                        break;
                    case GOOGLE:
                        googleLogin();
                        break;
                    case FACEBOOK_WITHOUT_PERMISSION:
                        facebookLogin();
                        break;
                    case GOOGLE_WITHOUT_PERMISSION:
                        googleLogin();
                        break;
                }
            }
        });

        loginText.setText(text);
    }

    public void setAuthenticationCallback(AuthenticationCallback callback){
        this.callback = callback;
    }

    /**
     * Null checks let this run before injection or after onDestroyView; the Google manager is
     * disposed and the callback dropped so no later result reaches the old listener.
     */
    public void clear(){
        if(googleApiManager!=null){
            googleApiManager.dispose();
        }

        if(loginButton!=null){
            loginButton.clear();
        }

        callback = null;
    }


    /**
     * In GOOGLE mode the stored authCode is sent to the server, and the callback gets the
     * permission id from there; every other mode reports success to the callback with a null
     * permission id.
     */
    @UiThread
    void doAfterSuccessfulLogin(){

        ServiceBus.triggerEvent(
                new LoggedInAndUpdateIslandEvent(app.getCurrentIsland(), LoggedInAndUpdateIslandEvent.LoginContext.CONTACTS));

        if(mode.equals(Mode.GOOGLE)){
            handleGoogleReAuthorize(authCode);
        }
        else{
            callback.loggedInWithPermission(null);
        }

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order matters: a RESULT_CANCELED for a Facebook request code is caught by the
        // cancel branch below, so fbManager never sees it.
        if(requestCode == getGoogleRequestCodeResolveErr()&& resultCode==Activity.RESULT_OK){
			try{
				// If the client is already connected or connecting, or throws
				// IllegalStateException, the flow goes on as notifyLoggedIn(null), which shows the
				// auth error dialog unless mode is GOOGLE_WITHOUT_PERMISSION.
				if( !mGoogleApiClient.isConnected() && ! mGoogleApiClient.isConnecting() ) {
					mGoogleApiClient.connect();
				}

				else{
					notifyLoggedIn(null);
				}
			}
			catch(IllegalStateException e){
				notifyLoggedIn(null);

				e.printStackTrace();
			}
		}
		else if(requestCode == getGoogleLoginRequestCode()){
			com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			// A result without an account is ignored here and the button is not reset.
			if(result!=null&&result.getSignInAccount()!=null){
				handleSignInResult(result);
			}
		}
        // result of the contacts sign-in started in googleLogin()
        else if(requestCode == 12110){
            if (resultCode == Activity.RESULT_OK) {
                com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // Only a successful result with an account provides the server auth code kept in
                // authCode.
                if (result != null && result.getSignInAccount() != null && result.isSuccess()) {
                    authCode = result.getSignInAccount().getServerAuthCode();

                    // GOOGLE mode goes through the normal sign-in handling first, and
                    // doAfterSuccessfulLogin later sends authCode; any other mode sends the code
                    // at once.
                    if(mode.equals(Mode.GOOGLE)){
                        handleSignInResult(result);
                    }
                    else {
                        handleGoogleReAuthorize(authCode);
                    }
                }
            }
            else{
                resetButton();
            }
        }
		else if(resultCode==Activity.RESULT_CANCELED){
            if(getXActivity()!= null) {
                // The reset is delayed by 200 through RunTask and skipped when no activity is
                // attached.
                RunTask.statTask(200, new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        resetButton();
                    }
                });
            }
		}
		else if(com.facebook.FacebookSdk.isFacebookRequestCode(requestCode)) {
			fbManager.onActivityResult(requestCode,resultCode,data);
		}
		// Runs after every branch, so the full-screen loading started by googleLogin is dismissed
		// whatever the result.
		getXActivity().hideFullScreenLoading(null, false);
	}

    public void facebookLogin(){
        Log.d("FACEBOOK LOGIN","clicked");

        getXActivity().showXLoading();
        // showKeyHash runs before logInWithFacebook; the Facebook result returns through
        // onActivityResult to fbManager.
        showKeyHash();
        logInWithFacebook();
    }

    public void googleLogin(){
        Log.d("GOOGLE LOGIN", "clicked");

        getXActivity().showFullScreenLoading(200, 0.5F);

        // The intent comes from the contacts-specific API client, and 12110 must match the branch
        // in onActivityResult that reads the result.
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiManager.getApiClientForGoogleContacts(getXActivity(), this));
        startActivityForResult(signInIntent, 12110);
    }

    @Override
    public void handleLinkCredentialError(String error) {
        if(loginButton!=null){
            loginButton.resetButton();
        }
    }

    /**
     * Sends the auth code to the server and hands the returned permission id to the callback. On
     * failure or a null code, an error dialog is shown whose retry is ignored once the fragment is
     * detached; a failure that arrives after the fragment detached shows none.
     */
    public void handleGoogleReAuthorize(final String authCode){
        if(authCode!=null) {
            // The request's done and fail callbacks are registered on the promise itself, with a
            // new manager created on each call.
            org.jdeferred.DeferredManager context = new org.jdeferred.impl.DefaultDeferredManager();
            org.jdeferred.Promise<String, Object, Object> request = googleContactsManager.notifyServerAboutPermissionAdded(authCode);

            context.when(request);
            request
                    .done(new org.jdeferred.DoneCallback<String>() {
                        @Override
                        public void onDone(String permissionId) {
                            if (callback != null){
                                callback.loggedInWithPermission(permissionId);
                            }
                        }
                    })
                    .fail(new org.jdeferred.FailCallback<Object>() {
                        @Override
                        public void onFail(Object result) {
                            // A failure that arrives after the fragment was detached is dropped,
                            // because getString and getXActivity need an attached fragment.
                            if (!isAdded()) {
                                return;
                            }
                            String errorMessage = getString(R.string.google_re_auth_unknown_error);
                            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if(isAdded()) {
                                        handleGoogleReAuthorize(authCode);
                                    }
                                }
                            }));
                            loginButton.resetButton();
                        }
                    });


        }else{
            // With no callback set, a null code does nothing at all, not even a button reset.
            if(callback!=null) {
                Log.d("ReAuthentication-->", "handleGoogleReAuthorize: Failed, due to null authCode");
                String errorMessage = getResources().getString(R.string.google_re_auth_error);
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if(isAdded()) {
                            handleGoogleReAuthorize(authCode);
                        }
                    }
                }));
                loginButton.resetButton();
            }
        }
    }

	@Override
	public void notifyLoggedIn(UserDTO user) {
		// Every call first hides the loading overlay, including retries from the error dialog
		// below.
		getXActivity().hideFullScreenLoading(null, false);

        // In GOOGLE_WITHOUT_PERMISSION the user is not stored at all; only the stored authCode is
        // sent to the server.
        if(!mode.equals(Mode.GOOGLE_WITHOUT_PERMISSION)) {
            if (user != null && user.isValid()) {
                app.setAccessToken(user.getAccessToken());
                app.setUser(user);
                app.setLastVisitedIsland(user.getCurrentIsland());

                setLoginSettings(user);

                // Classroom or Nexus members load their Student before finishing; Nexus members
                // switch the classroom service with setRestService(true) before that request.
                if (user.isClassroomOrNexusMember()) {

                    if(user.isNexusMember()){
                        ((XActivity) getXActivity()).classRoomWebServerService.setRestService(true);
                    }

                    getStudent(user.getId());
                } else {
                    doAfterSuccessfulLogin();
                }
            } else {
                resetButton();
                // A null user gives the loginAuthError text; a non-null user with an error message
                // shows that message instead.
                String errorMessage = user != null && user.getErrorMessage() != null ? user.getErrorMessage()
                        : getResources().getString(R.string.loginAuthError);
                getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if(isAdded()) {
                            // Retry reruns with the same user object, so an invalid user leads
                            // back to this dialog.
                            notifyLoggedIn(user);
                        }
                    }
                }));
            }
        }else{
            handleGoogleReAuthorize(authCode);
        }
	}

    /**
     * On success the student is stored before doAfterSuccessfulLogin; on failure
     * ClassRoomErrorHandler gets a retry that repeats the same request.
     */
    @Background
	void getStudent(final int userId) {
		((XActivity) getXActivity()).classRoomWebServerService.getStudentById(userId, app.getAccessToken(), new Callback<Student>() {
			@Override
			public void success(Student student, Response response) {
				app.setStudent(student);
				doAfterSuccessfulLogin();
			}

			@Override
			public void failure(RetrofitError error) {
				ClassRoomErrorHandler.handleError(error, getXActivity(), new ClassroomRetryCallback() {
					@Override
					public void onRetryRequest() {
						getStudent(userId);
					}
				});
			}
		});
	}

}
