/*
 * Applies an updated notification from the intent extras through AppNotification.updateNotify,
 * posting the work to a Handler on the thread that runs onReceive.
 */
package kr.co.telvonix.nim.app;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class NotiUpdateReceiver extends BroadcastReceiver {

	private AppNotification notification;

	public NotiUpdateReceiver() {
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (notification == null) notification = new AppNotification();

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// A missing id reads as -1.
				int sbnID = intent.getIntExtra("sbnID", -1);
				Notification noti = intent.getParcelableExtra("notificationInfo");
				// The assignment replaces any flags the notification carried with auto-cancel and
				// alert-only-once, so updating a notification already on screen does not alert
				// again.
				noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
				notification.updateNotify(context, sbnID, noti);
			}
		});
	}
}
