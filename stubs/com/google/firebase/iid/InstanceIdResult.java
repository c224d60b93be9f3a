/*
 * A stand-in for Firebase's InstanceIdResult (push registration service, can't be had here): the push
 * token of this device.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
