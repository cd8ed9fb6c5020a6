/*
 * A stand-in for firebase-messaging's FirebaseMessagingService: only the members this app calls. The host
 * (here: the run, see run.Driver) creates the service from the manifest and hands it the push messages.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * A push message arrived for this app.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * A new push token was issued.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
