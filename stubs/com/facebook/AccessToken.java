/*
 * A stand-in for the Facebook SDK's AccessToken (sign-in service, can't be had here): the token
 * that the login screen hands back.
 */
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
