/*
 * Runs as a started service that forwards notification updates. Each start registers a receiver
 * for the ACTION broadcast, then relays the sbnID and notification extras to NotiUpdateReceiver as
 * an explicit broadcast. An ACTION broadcast whose RQS extra equals RQS_STOP_SERVICE stops the
 * service, and onDestroy removes the receiver.
 */
package kr.co.telvonix.nim.app;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import kr.co.telvonix.network.common.LogUtil;

/**
 * Main Notificaton Service을 통해 notification update
 */

public class NotiUpdateService extends Service {
    public static final String ACTION = "NotifyServiceAction" ;
    public static final int RQS_STOP_SERVICE = 1;

    NotifyServiceReceiver notifyServiceReceiver;

    public class NotifyServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("NotiUpdateService" , "NotifyServiceReceiver !!");
            // A missing RQS extra reads as 0, which never matches RQS_STOP_SERVICE.
            int rqs = intent.getIntExtra("RQS", 0);
            if (rqs == RQS_STOP_SERVICE) {
                stopSelf();
            }
        }
    }

    @Override
    public void onCreate() {

        notifyServiceReceiver = new NotifyServiceReceiver();
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Relies on the registration made in onStartCommand, since onCreate only builds the
        // receiver.
        unregisterReceiver(notifyServiceReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        registerReceiver(notifyServiceReceiver, intentFilter);
        // A null intent comes when the system restarts the service; the receiver stays registered
        // but nothing is relayed.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        int sbnID = intent.getIntExtra("sbnID", -1);
        Notification noti = intent.getParcelableExtra("notificationInfo");
        // The same two extra keys are used that NotiUpdateReceiver reads back.
        Intent in = new Intent(this, NotiUpdateReceiver.class);
        in.putExtra("sbnID", sbnID);
        in.putExtra("notificationInfo", noti);
        sendBroadcast(in);
        return super.onStartCommand(intent, flags, startId);
    }
}
