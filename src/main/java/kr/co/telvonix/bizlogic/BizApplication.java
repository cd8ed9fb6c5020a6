package kr.co.telvonix.bizlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kr.co.telvonix.bizlogic.common.AutoLogin;
import kr.co.telvonix.bizlogic.common.NetworkChangeReceiver;
import kr.co.telvonix.bizlogic.crypto.AESCrypto;
import kr.co.telvonix.network.NioApplication;
import kr.co.telvonix.network.packet.crypto.INIoPacketCrypto;

/**
 * Application of the bizlogic layer: packets are encrypted with AESCrypto, and a network change
 * reconnects to the chat server. getApplication() is inherited from the chain below.
 */
public class BizApplication extends NioApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // CONNECTIVITY_CHANGE reaches only receivers registered in code.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(NetworkChangeReceiver.NETWORK_CONNECTIVITY_CHANGE));
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AutoLogin.getInstance().autoConnectionServer();
            }
        }, new IntentFilter(NetworkChangeReceiver.NETWORK_CONNECTED_BROADCAST_MESSAGE));
    }

    @Override
    public INIoPacketCrypto getCryptoClass() {
        return new AESCrypto();
    }
}
