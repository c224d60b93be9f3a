/*
 * Builds a new DKT redirect bean on each call, fills its service fields from their own factories,
 * and reroutes methods: the request and token methods run on the BackgroundExecutor pool, while
 * the login-settings and restart methods run on the main thread. Each override only queues the
 * superclass method with the same arguments and returns at once. Results therefore reach callers
 * through the Deferred objects they pass in, or through what the superclass method does once it
 * runs.
 */
package com.application.xeropan.dkt;

import android.content.Context;
import android.content.Intent;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

import retrofit.RetrofitError;

/**
 * Generated-style subclass of the bean DktRedirectManager: a new instance for each getInstance_
 * call, with its beans injected, and the @Background / @UiThread methods sent to their threads.
 */
public final class DktRedirectManager_ extends DktRedirectManager {

    /**
     * The context that the service beans are fetched with; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    private DktRedirectManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DktRedirectManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static DktRedirectManager_ getInstance_(Context context, Object rootFragment) {
        DktRedirectManager_ bean = new DktRedirectManager_(context, rootFragment);
        // init_ runs before the bean is handed out, so no caller sees unset service fields.
        bean.init_();
        return bean;
    }

    private void init_() {
        // Taken from the application singleton, not from context_, so it does not change with the
        // context passed in.
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(context_);
        lessonManager = LessonManager_.getInstance_(context_);
        userActionManager = UserActionManager_.getInstance_(context_);
    }

    /**
     * Every service field is fetched again for the new context, while app stays the application
     * singleton.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private static void background(final Runnable body) {
        // AndroidAnnotations treats the empty id and empty serial as none and 0L as no delay, so
        // tasks start at once, run side by side and cannot be cancelled by id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    body.run();
                } catch (final Throwable e) {
                    // A throwable from the body goes to the default uncaught-exception handler, as
                    // it would on any other thread, instead of being lost inside the pool.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void callCancelSubscription(final UserDTO userDTO, final XActivity xActivity, final SimplePopupHelper simplePopupHelper) {
        // The activity and the popup helper are held by the lambda until the task runs, even if
        // the activity finishes meanwhile.
        background(() -> DktRedirectManager_.super.callCancelSubscription(userDTO, xActivity, simplePopupHelper));
    }

    @Override
    protected void exchangeTokenWithServer(final String userId, final XActivity xActivity) {
        background(() -> DktRedirectManager_.super.exchangeTokenWithServer(userId, xActivity));
    }

    /**
     * Returns before the Deferred is settled; callers attach their done and fail handlers to it
     * rather than reading a return value.
     */
    @Override
    public void executeGetClassAndAssignmentForDktRedirect(final Deferred<ClassRoomDTO, RetrofitError, Object> deferredManager) {
        background(() -> DktRedirectManager_.super.executeGetClassAndAssignmentForDktRedirect(deferredManager));
    }

    @Override
    public void executeGetClassForDktAssignment(final Deferred<ClassRoomDTO, RetrofitError, Object> deferredManager, final String dktClassId) {
        background(() -> DktRedirectManager_.super.executeGetClassForDktAssignment(deferredManager, dktClassId));
    }

    @Override
    protected void executeGetLessonForDktRedirect(final Deferred<LessonDTO, RetrofitError, Object> deferredManager) {
        background(() -> DktRedirectManager_.super.executeGetLessonForDktRedirect(deferredManager));
    }

    @Override
    protected void executeGetStudentById(final DeferredObject<Student, RetrofitError, Object> d) {
        background(() -> DktRedirectManager_.super.executeGetStudentById(d));
    }

    @Override
    public void getStudentById(final int studentId, final XActivity xActivity) {
        background(() -> DktRedirectManager_.super.getStudentById(studentId, xActivity));
    }

    @Override
    public void requestIdpAccessTokenChange(final XActivity xActivity, final Intent data) {
        background(() -> DktRedirectManager_.super.requestIdpAccessTokenChange(xActivity, data));
    }

    @Override
    protected void setLoginSettings(final UserDTO userDTO) {
        // runTask posts to the main thread even when the caller is already on it, so the body runs
        // after the current main-thread work.
        UiThreadExecutor.runTask("", () -> DktRedirectManager_.super.setLoginSettings(userDTO), 0L);
    }

    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO userDTO) {
        UiThreadExecutor.runTask("", () -> DktRedirectManager_.super.notifyLoggedInAndRestartApp(userDTO), 0L);
    }
}
