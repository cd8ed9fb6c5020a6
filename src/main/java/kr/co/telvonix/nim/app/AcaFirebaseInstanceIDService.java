/*
 * Handles a refreshed messaging token by logging it, leaving a Crashlytics breadcrumb and sending
 * the token to the server through NetworkMaster.
 */
package kr.co.telvonix.nim.app;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.network.common.LogUtil;

public class AcaFirebaseInstanceIDService extends FirebaseMessagingService {
    private String LOG_TAG = AcaFirebaseInstanceIDService.class.getSimpleName();

    public AcaFirebaseInstanceIDService() {
        super();
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        LogUtil.e(LOG_TAG, "onNewToken token received");
        FirebaseCrashlytics.getInstance().log("AcaFirebaseInstanceIDService onNewToken !!");

        // Unlike onNewToken in AcaFirebaseMessagingService, this one does not store the token
        // locally.
        NetworkMaster.getInstance().requestPushTokenSet(token);
    }
}
