/*
 * A stand-in for Firebase's FirebaseInstanceId (push registration service, can't be had here without
 * a Firebase project): hands over this device's push token at once.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Fixed token, already completed; Firebase fetches one from its service.
        return Tasks.forResult(() -> "stand-in-push-token");
    }
}
