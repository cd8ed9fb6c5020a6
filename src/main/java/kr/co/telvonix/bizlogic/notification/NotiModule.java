package kr.co.telvonix.bizlogic.notification;

import android.os.Build;

import com.gun0912.tedpermission.TedPermission;

import kr.co.telvonix.bizlogic.BizApplication;

/**
 * 권한 동의에 대한 관리한다.
 */
public class NotiModule {
    private static NotiModule Instance;

    public NotiModule() {
        super();
    }

    /**
     * The lazy creation is unsynchronized, and the constructor is public, so more than one
     * instance can exist.
     */
    public static NotiModule getInstance() {
        if(Instance == null) {
            Instance = new NotiModule();
        }
        return Instance;
    }

    /**
     * Android 33버전 이상이며 사용자가 FCM Push 권한을 제한햇는지 체크한다.
     * (OS33 버전 미만은 true 를 리턴한다.)
     * @return true:FCM권한 정상, false:FCM 권한 오류
     */
    public static boolean initNotiPemission() {
        // POST_NOTIFICATIONS became a runtime permission at API 33. Below that, notifications need
        // no grant, so the check is skipped and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return TedPermission.isGranted(BizApplication.getApplication(), "android.permission.POST_NOTIFICATIONS");
        } else {
            return true;
        }
    }
}
