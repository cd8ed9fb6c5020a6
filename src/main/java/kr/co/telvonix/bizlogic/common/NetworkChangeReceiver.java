/*
 * Broadcast receiver that turns a system connectivity change into an in-app local broadcast while
 * the device is online, and only logs the server-connected protocol message. Other actions,
 * including the declared Wi-Fi state constant, pass through with no effect.
 */
package kr.co.telvonix.bizlogic.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.util.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final String NETWORK_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String NETWORK_WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";

    public static final String NETWORK_SERVER_CONNECTED_INTERPROTOCOL_BROADCAST_MESSAGE = "interprotocol.message";

    public static final String NETWORK_CONNECTED_BROADCAST_MESSAGE = "network.connected.message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action are ignored.
        if (intent.getAction() != null) {
            if (NETWORK_CONNECTIVITY_CHANGE.equals(intent.getAction())) {
                // Only the online case is forwarded; going offline produces no local broadcast,
                // just the log line below.
                if (NetworkUtil.isOnline()) {
                    Intent intentFilter = new Intent(NETWORK_CONNECTED_BROADCAST_MESSAGE);
                    // Delivered in-process only, to receivers registered with
                    // LocalBroadcastManager for NETWORK_CONNECTED_BROADCAST_MESSAGE.
                    LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intentFilter);
                }
                LogUtil.e(NetworkChangeReceiver.class.getSimpleName(), "intent.getAction() = {}", intent.getAction());
            } else if (NETWORK_SERVER_CONNECTED_INTERPROTOCOL_BROADCAST_MESSAGE.equals(intent.getAction())) {
                LogUtil.e(NetworkChangeReceiver.class.getSimpleName(), "NETWORK_SERVER_CONNECTED_INTERPROTOCOL_BROADCAST_MESSAGE");
            }
        }
    }
}
