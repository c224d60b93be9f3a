package com.application.xeropan.utils;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * Applies what the server tells about the user to the app's local state.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserActionManager {

    /**
     * Filled by the generated subclass in init_, not by a constructor.
     */
    @App
    XeropanApplication app;

    /**
     * Copies the settings that the server keeps for the user into the app's local settings.
     * UserDTO.UserSettings carries no values in this build yet, so there is nothing to copy.
     */
    public void updateLocalSettings(UserDTO userDTO) {
    }
}
