/*
 * Receives push messages and passes them on, and stores and reports refreshed tokens.
 * onMessageReceived wraps the message data in an FcmPushMessage and sends it as an explicit
 * broadcast to each receiver, in any installed package, that handles the message action and is
 * signed like this app. onNewToken saves the token and its arrival time, then sends the token to
 * the server.
 */
package kr.co.telvonix.nim.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.telvonix.bizlogic.fcm.FcmPushMessage;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.LogUtil;

public class AcaFirebaseMessagingService extends FirebaseMessagingService {

    private String LOG_TAG = AcaFirebaseMessagingService.class.getSimpleName();

    public AcaFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> remoteData = remoteMessage.getData();
            FcmPushMessage message = new FcmPushMessage(remoteData);

            LogUtil.e(LOG_TAG, message.toString());

            //디바이스에 설치된 모든 nio 리시버앱의 receiver를 가져와서 각각에 전송한다.
            Intent intent = new Intent(FcmPushMessage.getFcmMessageKey());
            // The message travels under the FcmPushMessage class's simple name as its extra key,
            // and receivers must read it with that key.
            intent.putExtra(FcmPushMessage.class.getSimpleName(), message);

            PackageManager pckManager = getPackageManager();
            List<ResolveInfo> receivers = pckManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo resolveInfo : receivers) {
                // Only SIGNATURE_MATCH passes, which means both packages carry matching signing
                // certificates.
                if (pckManager.checkSignatures(getPackageName(), resolveInfo.activityInfo.applicationInfo.packageName) != PackageManager.SIGNATURE_MATCH) {
                    continue;
                }
                // Each receiver gets its own copy, so setting the component leaves the shared
                // intent untouched; the explicit component lets manifest-declared receivers get
                // the broadcast, which recent Android versions withhold from most implicit
                // broadcasts.
                Intent subIntent = new Intent(intent);
                LogUtil.e(LOG_TAG, resolveInfo.activityInfo.applicationInfo.packageName);
                subIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                sendBroadcast(subIntent);
            }

        } catch (Exception e) {
            // Any failure, including one while building the message, is only printed, and the
            // message is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        LogUtil.e(LOG_TAG, "onNewToken token received");

        AppConfigStorage.getInstance().saveAppPushToken(token);

        Date currentTime = new Date();
        // The stored time is minute-precision text in yyyy-MM-dd HH:mm form, formatted with the
        // Korean locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
        String dateString = formatter.format(currentTime);

        AppConfigStorage.getInstance().saveAppPushTokenTime(dateString);


        NetworkMaster.getInstance().requestPushTokenSet(token);

    }
}
