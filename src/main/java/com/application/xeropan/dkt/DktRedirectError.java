package com.application.xeropan.dkt;

/**
 * Why a DKT redirect failed: the login failed, or the redirect data could not be fetched.
 */
public enum DktRedirectError {
    AUTH_ERROR,
    REDIRECT_ERROR
}
