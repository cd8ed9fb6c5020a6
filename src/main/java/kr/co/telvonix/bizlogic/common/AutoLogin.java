/*
 * Holds two reconnection steps for the app's server session. autoConnectionServer opens the server
 * connection when app version info is stored and the device is online. autoLogin replays the
 * stored credentials with the auto flag "Y", but only once that connection exists, so the
 * connection step has to succeed first.
 */
package kr.co.telvonix.bizlogic.common;

import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.LogUtil;

public class AutoLogin {
    private static AutoLogin Instance = null;

    private AutoLogin() {
    }

    public static AutoLogin getInstance() {
        if (Instance == null)
            Instance = new AutoLogin();
        return Instance;
    }

    public void autoConnectionServer() {
        // Stored version info is a precondition; without it no connection is attempted.
        if (AppConfigStorage.getInstance().getAppVersionInfo() != null) {
            if (NetworkMaster.isOnline()) {
                // Skips the call when already connected, so repeated triggers do not open a second
                // connection.
                if (!NetworkMaster.getInstance().isConnected()) {
                    NetworkMaster.getInstance().connectionServer();
                }
            }
        }
    }

    public void autoLogin() {
        NioLogin nioLogin = null;
        // A failure while reading the stored login is treated the same as having no saved login.
        try {
            nioLogin = AppConfigStorage.getInstance().getNioLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nioLogin != null) {
            if (NetworkMaster.isOnline() && NetworkMaster.getInstance().isConnected()) {
                // These log lines use NetworkChangeReceiver's tag, so they appear alongside that
                // receiver's entries.
                LogUtil.e(NetworkChangeReceiver.class.getSimpleName(), "자동 로그인을 시도합니다.");
                NetworkMaster.getInstance().requestApiLogin(
                        AppConfigStorage.getInstance().getLoginId(),
                        AppConfigStorage.getInstance().getLoginPwEnc(),
                        AppConfigStorage.getInstance().getDeviceUUID(),
                        AppConfigStorage.getInstance().getAppPushToken(),
                        "Y");
            } else {
                // Also reached when the device is online but the server connection is not up.
                LogUtil.e(NetworkChangeReceiver.class.getSimpleName(), "네트워크 연결이 끊어졌습니다.");
            }
        } else {
            LogUtil.e(NetworkChangeReceiver.class.getSimpleName(), "nioLogin  = null");
        }
    }
}
