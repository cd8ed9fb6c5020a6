package kr.co.telvonix.bizlogic.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;

/**
 * @brief Fcm관련 BroadCastReceiver 가장 앞단에서 필터링 담당
 */
public class FcmBizReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra must be stored under the class's simple name. If it is absent, message is
        // null, and a null sender seq also throws at the comparison below.
        FcmPushMessage message = (FcmPushMessage) intent.getSerializableExtra(FcmPushMessage.class.getSimpleName());
        int lastUser = AppConfigStorage.getInstance().getLastUser();
        // 마지막 로그인 사용자가 보낸 메시지는 무시한다.
        if (!message.getSenderSeq().equals(String.valueOf(lastUser))) {
            onMessage(context, message, intent);
        }
    }

    /**
     * @param context 컨텍스트
     * @param message 메시지
     * @param intent  인탠트
     *                <pre>
     *                ◎ 목적 : Fcm메시지 수신 시 호출
     *                </pre>
     */
    public void onMessage(Context context, FcmPushMessage message, Intent intent) {
        // Does nothing by default. Subclasses override this to handle messages from senders other
        // than the last logged-in user.
        return;
    }
}
