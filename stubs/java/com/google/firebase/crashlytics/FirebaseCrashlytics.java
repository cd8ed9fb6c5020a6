/*
 * A stand-in for FirebaseCrashlytics (firebase-crashlytics), which needs a Firebase project and Google's
 * servers: only the members this app calls. Its log lines go to the app's log.
 */
package com.google.firebase.crashlytics;

import kr.co.telvonix.network.common.LogUtil;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Records a line for crash reports.
     */
    public void log(String message) {
        LogUtil.d("FirebaseCrashlytics", message);
    }
}
