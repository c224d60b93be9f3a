package com.application.xeropan.utils;

import com.application.xeropan.models.dto.FetchGoogleContactsDTO;
import com.application.xeropan.models.dto.GoogleAuthCodeDTO;
import com.application.xeropan.net.WebServerService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Google contacts permission: hands the server the auth code of a Google sign-in with the
 * contacts scope.
 */
@EBean
public class GoogleContactsManager {

    @Bean
    protected WebServerService webServerService;

    /** Resolves with the id of the permission that the server stored, or fails with the error. */
    public Promise<String, Object, Object> notifyServerAboutPermissionAdded(String authCode) {
        // The Retrofit callback runs later, so the promise is returned at once and settled from
        // inside it.
        final Deferred<String, Object, Object> deferred = new DeferredObject<>();
        webServerService.fetchGoogleContacts(new GoogleAuthCodeDTO(authCode), new Callback<FetchGoogleContactsDTO>() {
            @Override
            public void success(FetchGoogleContactsDTO dto, Response response) {
                // A successful HTTP reply is not enough: a missing or invalid body rejects with
                // the DTO itself, which may be null.
                if (dto != null && dto.isValid()) {
                    // The id is passed on as text, e.g. 42 becomes "42".
                    deferred.resolve(String.valueOf(dto.getId()));
                } else {
                    deferred.reject(dto);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and HTTP errors reject with the RetrofitError, so failure handlers see
                // two kinds of rejection value.
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }
}
