/*
 * A stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), which needs a Firebase
 * project and Google's servers: only the members this app calls. The push token is issued here, on the
 * device, and kept until it is deleted.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * The current push token; a new one is issued when there is none.
     */
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "local-" + UUID.randomUUID();
        }
        return Tasks.forResult(token);
    }

    /**
     * Drops the current token; the next getToken() issues a new one.
     */
    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }
}
