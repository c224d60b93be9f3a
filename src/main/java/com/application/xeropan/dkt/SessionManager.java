package com.application.xeropan.dkt;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * Answers questions about the signed-in user's session, such as whether it came through the DKT
 * partner sign-in.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SessionManager {

    @App
    XeropanApplication app;

    /**
     * True when a user is signed in and the server marked them as a DKT member.
     */
    public boolean isDktMember() {
        // app is injected by SessionManager_.init_. With no signed-in user the answer is false,
        // never an exception.
        UserDTO user = app.getCurrentUser();
        return user != null && user.isDktMember();
    }
}
