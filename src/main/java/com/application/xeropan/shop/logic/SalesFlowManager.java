package com.application.xeropan.shop.logic;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sales flow bean (shop offers and the user refresh after a purchase or a change of membership).
 * Billing itself is a service this build does not reach: the user stays unpaid.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SalesFlowManager {

    @App
    protected XeropanApplication app;
    @Bean
    protected WebServerService webServerService;

    /**
     * Fetches the user's profile and stores its user as the signed-in one. The promise gets the
     * profile, or fails with the request's error.
     */
    public Promise<ProfileDTO, RetrofitError, Object> refreshUser() {
        // The callback below settles this exactly once: resolved on success, rejected on failure.
        final Deferred<ProfileDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profile, Response response) {
                // A profile without a user still resolves; the stored user is then left unchanged.
                if (profile != null && profile.getUser() != null) {
                    app.setUser(profile.getUser());
                }
                // Resolves even with a null profile, so callers must check for null.
                deferred.resolve(profile);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });
        // Returned before the request ends. Jdeferred hands an already settled result to listeners
        // added later.
        return deferred.promise();
    }
}
