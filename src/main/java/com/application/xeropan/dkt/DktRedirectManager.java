/*
 * Runs a sign-in redirect flow and its account switch. bind() stores the ids, the route and the
 * result callback. Authorization then goes through AppAuth: the issuer is discovered, the
 * authorization activity is started, its result is exchanged for an ID token, and that token is
 * sent to the server for a user. That user is stored directly, or after popups about linking
 * accounts and cancelling an existing subscription. Assignment redirects then load lesson, class
 * and student in parallel with JDeferred and hand the results to the callback, while account
 * switches store the user and restart the process through the splash screen.
 */
package com.application.xeropan.dkt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.dkt.model.DktStateParam;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.SubscriptionCancelResponse;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UserActionManager;

import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Default scope makes AndroidAnnotations create a new instance for each injection point, so the
 * bound ids, route state, auth service and cached cancel results belong to the injecting component
 * and are not shared app-wide.
 */
@EBean(scope = EBean.Scope.Default)
public class DktRedirectManager {

    /**
     * Error codes read from the subscription-cancel response and kept in
     * cachedSubscriptionCancelFailedErrorCode. The popup message and the cancel-steps page are
     * chosen by switching on them; any other code leaves title, message and url at their empty
     * defaults.
     */
    public static final int SUBSCRIPTION_STARTED_FROM_IOS = 619;
    public static final int SUBSCRIPTION_CANCEL_FAILED = 620;
    /**
     * Request code for the AppAuth authorization activity; the hosting activity must match it in
     * its result handling and pass the returned Intent to requestIdpAccessTokenChange.
     */
    public static final int IDP_AUTHORIZE_CODE = 6452;

    /**
     * Selects the route after login: DKT_REDIRECT ends at island or onboarding,
     * DKT_REDIRECT_TO_ASSIGNMENT first loads lesson, class and student. bind() replaces it and may
     * set null; switchAccount checks for null, while notifyLoggedIn and exitToSplash switch on it
     * directly.
     */
    private DktStateParam dktStateParam = DktStateParam.DKT_REDIRECT;

    /**
     * Classroom-side assignment id, filled only when the assignment lookup by its own id succeeds;
     * it is passed unchanged to the lesson callbacks and stays empty when the class was fetched
     * directly.
     */
    private String classroomAssignmentId = "";
    /**
     * Set by bind() and overwritten by the class of a fetched assignment; exitToSplash forwards
     * its current value in the restart intent.
     */
    private String dktClassId;
    private String dktLessonId;
    private String dktAssignmentId;

    /**
     * Together with the error code below, remembers who failed to cancel a subscription and why,
     * so notifyLoggedInAndRestartAppWithCachedUser and showCancelSubscriptionSteps can resume
     * later. Written only on the failed-cancel branch and never reset here.
     */
    private UserDTO cachedUser;
    private int cachedSubscriptionCancelFailedErrorCode;

    @App
    protected XeropanApplication app;

    @Bean
    protected WebServerService webServerService;

    @Bean
    protected ClassRoomWebServerService classRoomWebServerService;

    @Bean
    protected LessonManager lessonManager;

    @Bean
    public UserActionManager userActionManager;

    /**
     * Created by startIdpAuthorization and reused by requestIdpAccessTokenChange for the code
     * exchange, so the authorization must have started on this same instance before its result
     * arrives.
     */
    private AuthorizationService authService;

    /**
     * Receives every outcome; each use is null-checked, so after clear() results are dropped
     * without notice.
     */
    private DktRedirectCallback dktRedirectCallback;

    /**
     * Restarts the app: starts the splash screen as a fresh task, with NEW_TASK plus CLEAR_TASK
     * removing the existing activities, and then ends the process so all in-memory state is
     * rebuilt from stored settings. For assignment redirects the action and the three ids travel
     * on the intent so splash can pick the redirect up again.
     */
    public void exitToSplash() {
        switch (dktStateParam) {

            case DKT_REDIRECT:
                // The base context is not an activity, which is why FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from it.
                SplashActivity_.intent(app.getBaseContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                break;

            case DKT_REDIRECT_TO_ASSIGNMENT:
                Intent intent = new Intent(app.getBaseContext(), SplashActivity_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setAction("com.application.xeropan.DKT_REDIRECT");
                intent.putExtra("class_id", dktClassId);
                intent.putExtra("lesson_id", dktLessonId);
                intent.putExtra("dkt_assignment_id", dktAssignmentId);
                app.getBaseContext().startActivity(intent);
                break;

        }

        // Exits after either start call; the new task launched above survives because it is
        // started before the process ends.
        Runtime.getRuntime().exit(0);
    }

    /**
     * The list from the dialog listener is ignored; which cancel-steps page opens depends only on
     * the cached error code.
     */
    public void onCancelSubscriptionPopupAccepted(XActivity xActivity,
                                                  SimplePopupHelper simplePopupHelper,
                                                  List objects) {
        showCancelSubscriptionSteps(xActivity, simplePopupHelper);
    }

    /**
     * Continuation of fetchFromIssuer. A discovery error or missing configuration ends the flow
     * through notifyLoggedIn(null), which reports AUTH_ERROR. Otherwise builds an
     * authorization-code request from the client id, redirect URI and scope held in resources,
     * forces a login prompt, adds the given userId as an extra id_token parameter, and launches
     * the AppAuth intent for a result.
     */
    public void startIdpAuthorization(XActivity xActivity, String userId,
                                      AuthorizationServiceConfiguration openId, AuthorizationException e) {
        if (e != null || openId == null) {
            notifyLoggedIn(null);
            return;
        }

        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                openId,
                xActivity.getResources().getString(R.string.idp_mobile_client),
                "code",
                Uri.parse(xActivity.getResources().getString(R.string.idp_mobile_redirect_uri))
        );

        HashMap<String, String> _additional_params = new HashMap<>();
        _additional_params.put("id_token", userId);
        builder.setScope(xActivity.getResources().getString(R.string.idp_mobile_scope));
        builder.setPrompt("login");
        builder.setAdditionalParameters(_additional_params);

        AuthorizationRequest request = builder.build();

        // A new service per authorization replaces any earlier one, and the token exchange later
        // runs on this one.
        authService = new AuthorizationService(xActivity);

        xActivity.startActivityForResult(
                authService.getAuthorizationRequestIntent(request),
                IDP_AUTHORIZE_CODE
        );
    }

    /**
     * Continuation of performTokenRequest. Only a response that carries an ID token goes on to the
     * server exchange; the exception is not inspected, and every other outcome reports AUTH_ERROR.
     */
    public void onAuthorizationResponse(XActivity xActivity, TokenResponse tokenResponse,
                                        AuthorizationException e) {
        if (tokenResponse != null && tokenResponse.idToken != null) {
            // The ID token is sent as the userId parameter of exchangeTokenWithServer.
            exchangeTokenWithServer(tokenResponse.idToken, xActivity);
        } else {
            notifyLoggedIn(null);
        }
    }

    /**
     * Last step of each account switch: writes token, user, locale, last island and content
     * language into the application and marks a switch in progress before the restart. Reached 500
     * ms after notifyLoggedInAndRestartApp posted it on the main looper.
     */
    public void switchAccount(UserDTO userDTO) {
        app.setAccessToken(userDTO.getAccessToken());
        app.setUser(userDTO);
        app.setAccountSwitchInProgress(true);
        // changeLocale receives the user's language code, and setContentLanguage the
        // learned-language code; the two are different fields of the user.
        app.changeLocale(userDTO.getLanguageCode());
        app.setLastVisitedIsland(userDTO.getCurrentIsland());
        app.setContentLanguage(userDTO.getLearnedLanguageCode());

        // In case of an assignment redirect, set the stuck class if the student isn't registered yet
        if (!userDTO.isRegistered() && dktStateParam != null) {
            switch (dktStateParam) {

                case DKT_REDIRECT_TO_ASSIGNMENT:
                    if (dktClassId != null && !dktClassId.isEmpty()) {
                        // Only a non-empty class id is pinned; otherwise an unregistered user
                        // restarts with no stuck class.
                        app.getSettings().setStuckInClass(dktClassId);
                    }
                    break;

            }
        }

        // Level, goal, content language and local settings of the new user are applied before the
        // restart below.
        setLoginSettings(userDTO);

        // Restart application
        restartApp();
    }

    /**
     * Delays exitToSplash by 500 through RunTask, after the user data above has been written.
     */
    private void restartApp() {
        RunTask.statTask(500, this::exitToSplash);
    }

    /**
     * Main button of the cancel-success popup; the list argument is ignored.
     */
    public void onAccountSwitchConfirmed(UserDTO userDTO, List objects) {
        notifyLoggedInAndRestartApp(userDTO);
    }

    /**
     * Secondary button of the cached-user popup: closes it and opens the web page with
     * cancellation steps for the cached error code.
     */
    public void onCancelSubscriptionStepsConfirmed(SimplePopupHelper simplePopupHelper, XActivity xActivity) {
        simplePopupHelper.closeDialogs();
        showCancelSubscriptionSteps(xActivity, simplePopupHelper);
    }

    /**
     * OK handler of the illegal parent join popup. A callback supplied by the caller takes the
     * user; without one, as when called from exchangeTokenWithServer, the user goes to
     * notifyLoggedIn, which reports AUTH_ERROR because that branch only runs for an invalid user.
     */
    public void onIllegalParentJoinSuccess(SimplePopupHelper simplePopupHelper,
                                           IllegalParentJoinRequestCallback illegalParentJoinRequestCallback,
                                           UserDTO userDTO, List objects) {
        simplePopupHelper.closeDialogs();
        if (illegalParentJoinRequestCallback != null) {
            illegalParentJoinRequestCallback.onSuccess(userDTO);
        } else {
            notifyLoggedIn(userDTO);
        }
    }

    /**
     * Secondary button of the cancel-failed popup: continues the account switch although the old
     * subscription was not cancelled.
     */
    public void onSubscriptionCancelSuccessConfirmed(SimplePopupHelper simplePopupHelper, UserDTO userDTO) {
        simplePopupHelper.closeDialogs();
        notifyLoggedInAndRestartApp(userDTO);
    }

    /**
     * Confirm button of the cached-user popup; notifyLoggedInAndRestartApp does nothing if
     * cachedUser is null or invalid.
     */
    public void onCachedUserConfirmed(List objects) {
        notifyLoggedInAndRestartApp(cachedUser);
    }

    /**
     * Done handler of the join in fetchLessonAndClassForRedirect. Results are indexed by the order
     * given to when(): 0 lesson, 1 class, 2 student. Lesson and class become null when missing or
     * of another type, so the callbacks must accept null; the student is only stored on the
     * application.
     */
    public void handleFetchedRedirectData(org.jdeferred.multiple.MultipleResults rawResults) {
        // An empty result set counts as a failed redirect and reports REDIRECT_ERROR.
        if (rawResults == null || rawResults.size() == 0) {
            if (dktRedirectCallback != null) {
                dktRedirectCallback.onError(DktRedirectError.REDIRECT_ERROR);
            }
            return;
        }

        LessonDTO lesson = rawResults.get(0) != null &&
                rawResults.get(0).getResult() != null &&
                rawResults.get(0).getResult() instanceof LessonDTO ? (LessonDTO) rawResults.get(0).getResult() : null;

        ClassRoomDTO classRoom = rawResults.get(1) != null &&
                rawResults.get(1).getResult() != null &&
                rawResults.get(1).getResult() instanceof ClassRoomDTO ?
                (ClassRoomDTO) rawResults.get(1).getResult() : null;

        // A missing student leaves any student already stored on the application in place.
        if (rawResults.get(2) != null && rawResults.get(2).getResult() != null &&
                rawResults.get(2).getResult() instanceof Student) {
            app.setStudent((Student) rawResults.get(2).getResult());
        }

        // Registration decides the route: registered users go straight to the lesson, and
        // unregistered ones are pinned to the class and go through onboarding first.
        if (app.getCurrentUser().isRegistered()) {
            if (dktRedirectCallback != null) {
                dktRedirectCallback.onRedirectToLessonWithoutOnboarding(lesson, classRoom, classroomAssignmentId);
            }
        } else {
            if (classRoom != null) {
                // Pins the class in settings before the onboarding callback runs; skipped when the
                // class result was null.
                app.getSettings().setStuckInClass(classRoom.getId());
            }

            if (dktRedirectCallback != null) {
                dktRedirectCallback.onRedirectToLessonWithOnboarding(lesson, classRoom, classroomAssignmentId);
            }
        }
    }

    /**
     * Fail handler of the join; the rejection detail is dropped and every failure maps to
     * REDIRECT_ERROR.
     */
    public void onRedirectDataFailed(org.jdeferred.multiple.OneReject evalueEx) {
        if (dktRedirectCallback != null) {
            dktRedirectCallback.onError(DktRedirectError.REDIRECT_ERROR);
        }
    }

    /**
     * Entry point of the login flow; the userId ends up as the id_token extra parameter of the
     * authorization request.
     */
    public void authorizeIdpToken(String userId, XActivity xActivity) {
        startOAuth2Authentication(userId, xActivity);
    }

    /**
     * Needed before the flow starts, since notifyLoggedIn, exitToSplash and the fetches read these
     * fields. Overwrites earlier values, including a class id learned from a fetched assignment.
     */
    public void bind(String dktClassId, String dktLessonId, String dktAssignmentId,
                     DktStateParam dktStateParam,
                     DktRedirectCallback dktRedirectCallback) {
        this.dktClassId = dktClassId;
        this.dktLessonId = dktLessonId;
        this.dktAssignmentId = dktAssignmentId;
        this.dktStateParam = dktStateParam;
        this.dktRedirectCallback = dktRedirectCallback;
    }

    /**
     * Runs on a background thread. If the call succeeds but isSuccess is false, the user and error
     * code are cached so the later steps page can be chosen. A network or HTTP failure hides the
     * loader and shows an error dialog whose retry repeats the whole cancel while the activity is
     * not finishing.
     */
    @Background
    protected void callCancelSubscription(UserDTO userDTO,
                                          XActivity xActivity,
                                          SimplePopupHelper simplePopupHelper) {
        webServerService.cancelSubscriptionForDkt(new Callback<SubscriptionCancelResponse>() {
            @Override
            public void success(SubscriptionCancelResponse subscriptionCancelResponse, Response response) {
                if (subscriptionCancelResponse.isSuccess()) {
                    Log.d("DKT_SUBS", "Cancel has succeed");
                    // The success popup closes the dialog that the recommendation popup left open.
                    showCancelSubscriptionSuccessPopup(userDTO, xActivity, simplePopupHelper);
                } else {
                    Log.d("DKT_SUBS", "Cancel has failed");
                    cachedUser = userDTO;
                    cachedSubscriptionCancelFailedErrorCode = subscriptionCancelResponse.getErrorCode();
                    showCancelSubscriptionFailedPopup(userDTO, xActivity, simplePopupHelper);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                xActivity.hideXLoading();

                xActivity.handleError(new DialogMessage(error.getMessage(), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!xActivity.isFinishing()) {
                            cancelSubscriptionForDkt(userDTO, xActivity, simplePopupHelper);
                        }
                    }
                }));
            }
        });
    }

    /**
     * A null activity drops the request without any callback or popup.
     */
    public void cancelSubscriptionForDkt(UserDTO userDTO, XActivity xActivity, SimplePopupHelper simplePopupHelper) {
        if (xActivity != null) {
            callCancelSubscription(userDTO, xActivity, simplePopupHelper);
        }
    }

    /**
     * Detaches the callback so that late network results stop reaching the previous receiver; all
     * other state is kept.
     */
    public void clear() {
        this.dktRedirectCallback = null;
    }

    /**
     * Signs in to the server on a background thread with platform, provider value, ID token and
     * FCM token. A valid user that differs from a signed-in user goes through the link-credential
     * popup; a valid user with no current user or the same token logs in directly. An invalid user
     * with error code 618 gets the illegal parent join popup, and anything else, network failure
     * included, ends in notifyLoggedIn.
     */
    @Background
    protected void exchangeTokenWithServer(String userId, XActivity xActivity) {
        webServerService.idpAuthentication(app.getPlatform(),
                UserDTO.Provider.DKT.getValue(),
                userId,
                app.getSettings().getFcmToken(),
                new Callback<UserDTO>() {
                    @Override
                    public void success(UserDTO userDTO, Response response) {
                        if (userDTO != null && userDTO.isValid()) {

                            // Different access tokens mean the server returned another account
                            // than the one signed in on this device.
                            if (app.getCurrentUser() != null && !app.getCurrentUser().getAccessToken().equals(userDTO.getAccessToken())) {
                                showDktLinkCredentialErrorPopUp(xActivity, new DialogCallback() {
                                    @Override
                                    public void onDialogAccepted(SimplePopupHelper simplePopupHelper) {
                                        // Current users who are not members first see the
                                        // good-to-know popup with their invitation code, and then
                                        // continue.
                                        if (app.getCurrentUser() != null && !app.getCurrentUser().isDktMember()) {
                                            showDktGoodToKnowPopup(xActivity, () -> handleDktUser(userDTO, xActivity));
                                        } else {
                                            handleDktUser(userDTO, xActivity);
                                        }
                                    }

                                    @Override
                                    public void onDialogCanceled() {
                                        // Declining keeps the current account and sends the user
                                        // to the island.
                                        if (dktRedirectCallback != null) {
                                            dktRedirectCallback.onRedirectToIsland();
                                        }
                                    }
                                });
                            } else {
                                // The stored invitation code is cleared only on this direct-login
                                // branch.
                                app.getSettings().setInvitationCode(null);
                                notifyLoggedIn(userDTO);
                            }

                        } else if (userDTO != null && !userDTO.isValid()
                                && userDTO.getErrorCode() == 618) {

                            showIllegalParentJoinRequest(xActivity, userDTO, null);

                        } else {
                            notifyLoggedIn(userDTO);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        notifyLoggedIn(null);
                    }
                }
        );
    }

    /**
     * Runs after linking was accepted. A current pro user who is not a member is first offered to
     * cancel the subscription, and declining still switches accounts. Any other signed-in user is
     * switched with a restart, while with no current user the plain login route runs.
     */
    private void handleDktUser(UserDTO userDTO, XActivity xActivity) {
        if (userDTO != null && userDTO.isValid()) {
            if (app.getCurrentUser() != null && app.getCurrentUser().isPro() &&
                    !app.getCurrentUser().isDktMember()) {
                showDktCancelSubscriptionRecommendationPopUp(xActivity, new DialogCallback() {
                    @Override
                    public void onDialogAccepted(SimplePopupHelper simplePopupHelper) {
                        cancelSubscriptionForDkt(userDTO, xActivity, simplePopupHelper);
                    }

                    @Override
                    public void onDialogCanceled() {
                        notifyLoggedInAndRestartApp(userDTO);
                    }
                });
            } else {
                if (app.getCurrentUser() != null) {
                    notifyLoggedInAndRestartApp(userDTO);
                } else {
                    notifyLoggedIn(userDTO);
                }
            }
        } else {
            notifyLoggedIn(userDTO);
        }
    }

    /**
     * Settles the deferred with the class. When no assignment id is bound the class is fetched by
     * id; otherwise the assignment is looked up first, its class id and classroom assignment id
     * are stored in the fields, and then that class is fetched. A missing assignment or a missing
     * class id rejects with a null reason.
     */
    @Background
    public void executeGetClassAndAssignmentForDktRedirect(org.jdeferred.Deferred<ClassRoomDTO, RetrofitError, Object> deferredManager) {
        // If assignment is regular case (classid exists), execute this method
        if (dktClassId != null && !dktClassId.isEmpty() && dktAssignmentId == null) {
            executeGetClassForDktAssignment(deferredManager, dktClassId);
        } else {
            classRoomWebServerService.getAssignmentByDktId(dktAssignmentId, new Callback<AssignmentDTO>() {
                @Override
                public void success(AssignmentDTO assignmentDTO, Response response) {
                    if (assignmentDTO != null) {
                        // Overwrites the bound class id, so exitToSplash and switchAccount later
                        // use the class of the assignment.
                        dktClassId = assignmentDTO.getBelongsToClass();
                        classroomAssignmentId = assignmentDTO.getId();
                        if (dktClassId != null && !dktClassId.isEmpty()) {
                            executeGetClassForDktAssignment(deferredManager, dktClassId);
                        } else {
                            // Checks the state before settling, since a JDeferred deferred can be
                            // settled only once.
                            if (deferredManager != null && !deferredManager.isRejected()) {
                                // A null reason marks a missing assignment or class, in contrast
                                // to the RetrofitError passed on a network failure.
                                deferredManager.reject((RetrofitError) null);
                            }
                        }
                    } else {
                        if (deferredManager != null && !deferredManager.isRejected()) {
                            deferredManager.reject((RetrofitError) null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (deferredManager != null && !deferredManager.isRejected()) {
                        deferredManager.reject(error);
                    }
                }
            });
        }
    }

    /**
     * Loads a class for the current user, whose id is read without a null check, so a user must be
     * set. Resolves with the class and rejects with a null reason when the body is empty.
     */
    @Background
    public void executeGetClassForDktAssignment(org.jdeferred.Deferred<ClassRoomDTO, RetrofitError, Object> deferredManager, String dktClassId) {
        classRoomWebServerService.getClassById(app.getCurrentUser().getId(), dktClassId, new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO classRoomDTO, Response response) {
                if (classRoomDTO != null) {
                    if (deferredManager != null && !deferredManager.isResolved()) {
                        deferredManager.resolve(classRoomDTO);
                    }
                } else {
                    if (deferredManager != null && !deferredManager.isRejected()) {
                        deferredManager.reject((RetrofitError) null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (deferredManager != null && !deferredManager.isRejected()) {
                    deferredManager.reject(error);
                }
            }
        });
    }

    /**
     * The lesson is optional: a missing or empty id resolves with null at once. An invalid lesson
     * also resolves with null, and only a network failure rejects, so a bad lesson never fails the
     * whole redirect.
     */
    @Background
    protected void executeGetLessonForDktRedirect(org.jdeferred.Deferred<LessonDTO, RetrofitError, Object> deferredManager) {
        if (dktLessonId != null && !dktLessonId.isEmpty()) {
            // The id must be a decimal integer: "42" becomes 42, while a value such as "12a" makes
            // parseInt throw NumberFormatException.
            lessonManager.getLesson(Integer.parseInt(dktLessonId), new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO retrievedLessonDTO, Response response) {
                    if (deferredManager != null && !deferredManager.isResolved()) {
                        if (retrievedLessonDTO != null && retrievedLessonDTO.isValid()) {
                            deferredManager.resolve(retrievedLessonDTO);
                        } else {
                            deferredManager.resolve((LessonDTO) null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (deferredManager != null && !deferredManager.isRejected()) {
                        deferredManager.reject(error);
                    }
                }
            });
        } else {
            if (deferredManager != null && !deferredManager.isResolved()) {
                deferredManager.resolve((LessonDTO) null);
            }
        }
    }

    /**
     * Resolves with the current user's student, even a null body. Without a current user no
     * request is sent and the deferred stays pending.
     */
    @Background
    protected void executeGetStudentById(org.jdeferred.impl.DeferredObject<Student, RetrofitError, Object> d) {
        if (app.getCurrentUser() != null) {
            classRoomWebServerService.getStudentById(app.getCurrentUser().getId(), app.getAccessToken(), new Callback<Student>() {
                @Override
                public void success(Student studentDTO, Response response) {
                    if (d != null && !d.isResolved()) {
                        d.resolve(studentDTO);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (d != null && !d.isRejected()) {
                        d.reject(error);
                    }
                }
            });
        }
    }

    /**
     * Runs the lesson, assignment-and-class and student loads in parallel. done fires only after
     * all three resolve, and fail on the first rejection. The argument order sets the result
     * indexes read in handleFetchedRedirectData.
     */
    public void fetchLessonAndClassForRedirect() {
        org.jdeferred.impl.DefaultDeferredManager promiseList = new org.jdeferred.impl.DefaultDeferredManager();

        promiseList.when(getLessonForDktRedirect(), getAssignmentAndClassForDktRedirect(), getStudentById())
                .done((org.jdeferred.multiple.MultipleResults results) -> handleFetchedRedirectData(results))
                .fail((org.jdeferred.multiple.OneReject reject) -> onRedirectDataFailed(reject));
    }

    /**
     * Returns the Deferred itself, typed as its Promise; the background load it starts settles it
     * later.
     */
    public org.jdeferred.Promise<ClassRoomDTO, RetrofitError, Object> getAssignmentAndClassForDktRedirect() {
        org.jdeferred.Deferred<ClassRoomDTO, RetrofitError, Object> d = new org.jdeferred.impl.DeferredObject<>();

        executeGetClassAndAssignmentForDktRedirect(d);

        d.promise();

        return d;
    }

    /**
     * Separate from the redirect join: loads a student by the given id and stores it on the
     * application.
     */
    @Background
    public void getStudentById(int studentId, XActivity xActivity) {
        classRoomWebServerService.getStudentById(studentId, app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student studentDTO, Response response) {
                app.setStudent(studentDTO);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private org.jdeferred.Promise<LessonDTO, RetrofitError, Object> getLessonForDktRedirect() {
        org.jdeferred.Deferred<LessonDTO, RetrofitError, Object> d = new org.jdeferred.impl.DeferredObject<>();

        executeGetLessonForDktRedirect(d);

        d.promise();

        return d;
    }

    private org.jdeferred.Promise<Student, RetrofitError, Object> getStudentById() {
        org.jdeferred.impl.DeferredObject<Student, RetrofitError, Object> d = new org.jdeferred.impl.DeferredObject<>();

        executeGetStudentById(d);

        d.promise();

        return d;
    }

    /**
     * Central login outcome. A null or invalid user reports AUTH_ERROR. Otherwise token and user
     * are stored, login settings applied and the route picked by dktStateParam: a plain redirect
     * goes to island or onboarding by registration, and an assignment redirect starts the parallel
     * loads that answer later through handleFetchedRedirectData.
     */
    private void notifyLoggedIn(UserDTO userDTO) {
        if (userDTO == null || !userDTO.isValid()) {
            if (dktRedirectCallback != null) {
                dktRedirectCallback.onError(DktRedirectError.AUTH_ERROR);
            }
            return;
        }

        app.setAccessToken(userDTO.getAccessToken());
        app.setUser(userDTO);

        setLoginSettings(userDTO);

        switch (dktStateParam) {

            case DKT_REDIRECT:
                if (app.getCurrentUser().isRegistered()) {
                    if (dktRedirectCallback != null) {
                        dktRedirectCallback.onRedirectToIsland();
                    }
                } else {
                    if (dktRedirectCallback != null) {
                        dktRedirectCallback.onRedirectToOnboarding();
                    }
                }
                break;

            case DKT_REDIRECT_TO_ASSIGNMENT:
                fetchLessonAndClassForRedirect();
                break;

        }
    }

    /**
     * Runs on the UI thread. A missing level or goal is stored as 0, the content language is
     * filled only while the stored one equals "" so an existing choice is kept, and local settings
     * are updated only when the user carries settings.
     */
    @UiThread
    protected void setLoginSettings(UserDTO userDTO) {
        app.getSettings().setChosenLevel(userDTO.getUserLevel() != null ? userDTO
                .getUserLevel() : 0);
        app.getSettings().setChosenGoal(userDTO.getGoal() != null ? userDTO.getGoal() : 0);

        if (app.getContentLanguage().equals("")) {
            app.setContentLanguage(userDTO.getLearnedLanguageCode());
        }

        if (userDTO.getUserSettings() != null) {
            userActionManager.updateLocalSettings(userDTO);
        }
    }

    /**
     * Null or invalid users are ignored without any callback. Otherwise the user and student are
     * cleared from the application, and the switch runs 500 ms later on the main looper.
     */
    @UiThread
    public void notifyLoggedInAndRestartApp(UserDTO userDTO) {
        if (userDTO == null || !userDTO.isValid()) {
            return;
        }

        app.clearUser();
        app.clearStudent();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> switchAccount(userDTO), 500L);
    }

    /**
     * Resumes a failed cancel later: does nothing without a cached user, or else shows a popup
     * whose message depends on the cached error code and stays empty for codes other than the two
     * constants. Confirm continues with the cached user, and the secondary button opens the cancel
     * steps.
     */
    public void notifyLoggedInAndRestartAppWithCachedUser(XActivity xActivity) {
        if (cachedUser != null) {
            SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
            String mainCtaTitle = "";

            switch (cachedSubscriptionCancelFailedErrorCode) {

                case SUBSCRIPTION_STARTED_FROM_IOS:
                    mainCtaTitle = xActivity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_message_ios);
                    break;

                case SUBSCRIPTION_CANCEL_FAILED:
                    mainCtaTitle = xActivity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_message);
                    break;

            }

            simplePopupHelper.showUXDialog(xActivity, new UXDialogManager.Builder()
                    .setTitle(xActivity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_title))
                    .setMessage(mainCtaTitle)
                    .setNextButtonText(xActivity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_main_cta))
                    .setNextButtonListener(list -> onCachedUserConfirmed(list))
                    .setCancelButtonText(xActivity.getResourcesForString().getString(R.string.dkt_cancel_subscription_logged_in_secondary_cta))
                    .setCancelCallback(() -> onCancelSubscriptionStepsConfirmed(simplePopupHelper, xActivity))
                    .build(), false);
        }
    }

    /**
     * Handles the IDP_AUTHORIZE_CODE result on a background thread. Parses the AppAuth response
     * from the intent and exchanges its code for tokens with authService, which must already exist
     * from startIdpAuthorization. A missing response reports AUTH_ERROR, while a null activity or
     * intent returns without any report.
     */
    @Background
    public void requestIdpAccessTokenChange(XActivity xActivity, Intent data) {
        if (xActivity == null || data == null) {
            return;
        }

        AuthorizationResponse response = AuthorizationResponse.fromIntent(data);
        if (response != null) {
            TokenRequest request = response.createTokenExchangeRequest();
            authService.performTokenRequest(request,
                    (tokenResponse, ex) -> onAuthorizationResponse(xActivity, tokenResponse, ex));
        } else {
            notifyLoggedIn(null);
        }
    }

    /**
     * Offers to cancel the current pro subscription. The accept button keeps the popup open and
     * passes its helper on, so the cancel flow closes it when showing the result; the cancel
     * button closes it first.
     */
    public void showDktCancelSubscriptionRecommendationPopUp(XActivity xActivity, DialogCallback dialogCallback) {
        if (xActivity != null) {
            SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
            simplePopupHelper.showUXDialog(xActivity, new UXDialogManager.Builder()
                    .setTitle(xActivity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_title))
                    .setTitleBottomPadding(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(xActivity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_message))
                    .setNextButtonText(xActivity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_main_cta))
                    .setNextButtonTopMargin(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(list -> {
                        if (dialogCallback != null) {
                            dialogCallback.onDialogAccepted(simplePopupHelper);
                        }
                    })
                    .setCancelButtonText(xActivity.getString(R.string.dkt_cancel_previous_pro_subscription_popup_cta))
                    .setCancelCallback(() -> {
                        simplePopupHelper.closeDialogs();
                        if (dialogCallback != null) {
                            dialogCallback.onDialogCanceled();
                        }
                    })
                    .build(), false);
        }
    }

    /**
     * Title, message and both button texts come from one of two string sets chosen by whether the
     * current user is a member; both buttons close the popup before calling back.
     */
    public void showDktLinkCredentialErrorPopUp(XActivity xActivity, DialogCallback dialogCallback) {
        if (xActivity != null) {
            SimplePopupHelper simplePopupHelper = new SimplePopupHelper();

            String titleCta = app.getCurrentUser() != null && app.getCurrentUser().isDktMember() ? xActivity.getString(R.string.dkt_link_credentials_error_for_dkt_user_title)
                    : xActivity.getString(R.string.dkt_link_credentials_error_title);
            String messageCta = app.getCurrentUser() != null && app.getCurrentUser().isDktMember() ? xActivity.getString(R.string.dkt_link_credentials_error_for_dkt_user_message)
                    : xActivity.getString(R.string.dkt_link_credentials_error_message);
            String mainCta = app.getCurrentUser() != null && app.getCurrentUser().isDktMember() ? xActivity.getString(R.string.dkt_link_credentials_error_for_dkt_user_main_cta)
                    : xActivity.getString(R.string.dkt_link_credentials_error_main_cta);
            String secondaryCta = app.getCurrentUser() != null && app.getCurrentUser().isDktMember() ? xActivity.getString(R.string.dkt_link_credentials_error_for_dkt_user_secondary_cta)
                    : xActivity.getString(R.string.dkt_link_credentials_error_secondary_cta);

            simplePopupHelper.showUXDialog(xActivity, new UXDialogManager.Builder()
                    .setTitle(titleCta)
                    .setTitleBottomPadding(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(messageCta)
                    .setNextButtonText(mainCta)
                    .setNextButtonTopMargin(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(list -> {
                        simplePopupHelper.closeDialogs();
                        if (dialogCallback != null) {
                            dialogCallback.onDialogAccepted(simplePopupHelper);
                        }
                    })
                    .setCancelButtonText(secondaryCta)
                    .setCancelCallback(() -> {
                        simplePopupHelper.closeDialogs();
                        if (dialogCallback != null) {
                            dialogCallback.onDialogCanceled();
                        }
                    })
                    .build(), false);
        }
    }

    /**
     * Downloads the OpenID discovery document from the issuer address asynchronously and continues
     * in startIdpAuthorization; a null activity stops the flow without any report.
     */
    protected void startOAuth2Authentication(String userId, XActivity xActivity) {
        if (xActivity != null) {
            AuthorizationServiceConfiguration.fetchFromIssuer(
                    Uri.parse(XeropanApplication.IDP_ADDRESS),
                    (serviceConfiguration, ex) -> startIdpAuthorization(xActivity, userId, serviceConfiguration, ex));
        }
    }

    /**
     * The current user must be set, because their invitation code is formatted into the HTML
     * message. The callback runs before the popup closes.
     */
    public void showDktGoodToKnowPopup(XActivity xActivity, SimpleSuccessCallback simpleSuccessCallback) {
        SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
        simplePopupHelper.showUXDialog(xActivity, new UXDialogManager.Builder()
                .setTitle(xActivity.getResources().getString(R.string.dkt_login_good_to_know_popup_title))
                .setHtmlMessage(xActivity.getResources().getString(R.string.dkt_login_good_to_know_popup_message, app.getCurrentUser().getInvitationCode()))
                .setNextButtonText(xActivity.getResources().getString(R.string.next))
                .setNextButtonListener(list -> {
                    if (simpleSuccessCallback != null) {
                        simpleSuccessCallback.success();
                    }
                    simplePopupHelper.closeDialogs();
                })
                .build(), false);
    }

    /**
     * Shows the illegal join message with a single OK button; its handler passes the user and the
     * optional callback to onIllegalParentJoinSuccess.
     */
    public void showIllegalParentJoinRequest(Context context, UserDTO userDTO, IllegalParentJoinRequestCallback illegalParentJoinRequestCallback) {
        String appendedStringPart = context.getString(R.string.dkt_parent_login_error_popup_description);
        SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
        simplePopupHelper.showUXDialog(context, new UXDialogManager.Builder()
                .setTitle(context.getString(R.string.illegal_teacher_joinr_request_popup_title))
                .setMessage(appendedStringPart)
                .setNextButtonText(context.getResources().getString(R.string.ok))
                .setNextButtonListener(list -> onIllegalParentJoinSuccess(simplePopupHelper, illegalParentJoinRequestCallback, userDTO, list))
                .build(), false);
    }

    /**
     * Replaces the open popup with the failure popup. The main button opens the cancellation
     * steps, chosen by the error code cached just before this call; the secondary button continues
     * the account switch. The support email in the text opens a mail to support.
     */
    private void showCancelSubscriptionFailedPopup(UserDTO userDTO, XActivity xActivity, SimplePopupHelper simplePopupHelper) {
        simplePopupHelper.closeDialogs();
        simplePopupHelper.showUXDialog(xActivity,
                new UXDialogManager.Builder()
                .setTitle(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_title))
                .setTitleBottomPadding(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_message))
                .setNextButtonText(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_main_cta))
                .setNextButtonTopMargin(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setClickableTextDelegate(new ClickableTextDelegate(xActivity.getEmailForSupport(), xActivity::sendEmailToSupport))
                .setNextButtonListener(list -> onCancelSubscriptionPopupAccepted(xActivity, simplePopupHelper, list))
                .setCancelButtonText(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_popup_failed_secondary_cta))
                .setCancelCallback(() -> onSubscriptionCancelSuccessConfirmed(simplePopupHelper, userDTO))
                .build(),false);
    }

    /**
     * Replaces the open popup; its only button switches to the new account and restarts.
     */
    private void showCancelSubscriptionSuccessPopup(UserDTO userDTO, XActivity xActivity, SimplePopupHelper simplePopupHelper) {
        simplePopupHelper.closeDialogs();
        simplePopupHelper.showUXDialog(xActivity,
                new UXDialogManager.Builder()
                        .setTitle(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_title))
                        .setTitleBottomPadding(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                        .setMessage(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_message))
                        .setNextButtonText(xActivity.getResources().getString(R.string.dkt_cancel_previous_pro_subscription_success_popup_main_cta))
                        .setNextButtonTopMargin(Math.round(xActivity.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                        .setClickableTextDelegate(new ClickableTextDelegate(xActivity.getEmailForSupport(), xActivity::sendEmailToSupport))
                        .setNextButtonListener(list -> onAccountSwitchConfirmed(userDTO, list))
                        .build(),false);
    }

    /**
     * Picks the title and url of the cancellation-steps page from the cached error code; for other
     * codes both stay empty. Sets the survey_complete option to 1, opens the web page for result
     * with request code 5554, slides it in and closes the popup.
     */
    private void showCancelSubscriptionSteps(XActivity xActivity, SimplePopupHelper simplePopupHelper) {
        String title = "";
        String uri = "";

        switch (cachedSubscriptionCancelFailedErrorCode) {
            case SUBSCRIPTION_CANCEL_FAILED:
                title = xActivity.getResources().getString(R.string.dkt_cancel_subscription_title);
                uri = xActivity.getResources().getString(R.string.dkt_cancel_subscription_url);
                break;
            case SUBSCRIPTION_STARTED_FROM_IOS:
                title = xActivity.getResources().getString(R.string.dkt_cancel_subscription_ios_title);
                uri = xActivity.getResources().getString(R.string.dkt_cancel_subscription_ios_url);
                break;
        }

        xActivity.setOption("survey_complete", 1);
        SimpleWebViewActivity_.intent(xActivity).title(title).url(uri).startForResult(5554);
        xActivity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
        simplePopupHelper.closeDialogs();
    }

    /**
     * Lets the caller of showIllegalParentJoinRequest take over after OK, in place of the default
     * notifyLoggedIn route.
     */
    public interface IllegalParentJoinRequestCallback {
        void onSuccess(UserDTO userDTO);
    }
}
