/*
 * Turns each delivered push message into a system notification, except chat messages flagged to
 * skip while the chat screen is in the foreground. The AppNotification is created on first use and
 * reused for later messages.
 */
package kr.co.telvonix.nim.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kr.co.telvonix.bizlogic.fcm.FcmBizReceiver;
import kr.co.telvonix.bizlogic.fcm.FcmPushMessage;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.chatting.NvActivityChatting;

public class FcmReceiver extends FcmBizReceiver {
	private final String LOG_TAG = FcmReceiver.class.getSimpleName();
	private Context context;
	private FcmPushMessage fcmPushMessage;

	private AppNotification notification;

	@Override
	public void onMessage(Context context, FcmPushMessage message, Intent intent) {
		//앱이 포그라운드에서 채팅 화면을 보여주고 있고 skip플래그가 true인 메시지 푸쉬는 차단한다.
		if (NetworkMaster.getInstance().getOnActivityPacketResultListener() != null) {
			// Suppression needs all of these: a registered packet listener, the skip flag, push
			// type M, the listener's activity being the chat screen, and the app not in the
			// background.
			if (message.isSkip() && message.getPushType().equals("M")) {
				Activity activity = NetworkMaster.getInstance().getOnActivityPacketResultListener().getActivity();
				if (activity instanceof NvActivityChatting && !NimApplication.isBackground) {
					return;
				}
			}
		}

		this.context = context;
		this.fcmPushMessage = message;

		if (notification == null) notification = new AppNotification();
		notification.showNotification(context, message, intent);
	}
}
