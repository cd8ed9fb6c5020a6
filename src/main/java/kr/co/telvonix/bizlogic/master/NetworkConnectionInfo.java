/*
 * Supplies connection settings to the network layer through IConnectionHandler. The server address
 * comes from server info loaded from AppConfigStorage. The port comes from a system property or a
 * default, and the timeouts, idle time, retry policy and ping interval come from NetworkConstants.
 * The constructor calls init, which reads both stored info objects into fields; calling init again
 * rereads them. Roaming is always reported as disabled, and doAfterConnectionRetry does nothing.
 */
package kr.co.telvonix.bizlogic.master;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.handler.IConnectionHandler;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;

public class NetworkConnectionInfo implements IConnectionHandler {

    /**
     * @brief 버전 정보
     */
    private HttpVersionInfo appVersionInfo;
    /**
     * @brief 서버 정보
     */
    private HttpServerInfo appServerInfo;

    public NetworkConnectionInfo() {
        init();
    }

    public void init() {
        // Reads from the AppConfigStorage singleton on every call and overwrites whatever the
        // fields held before.
        appVersionInfo = AppConfigStorage.getInstance().getAppVersionInfo();
        appServerInfo = AppConfigStorage.getInstance().getAppServerInfo();
    }

    /**
     * True only when init found stored server info, so callers can check this before asking for
     * the server URL.
     */
    public boolean isServerInfo() {
        return appServerInfo == null ? false : true;
    }

    @Override
    public String getServerURL() {
        if (appServerInfo == null)
            LogUtil.e("NetworkConnectionInfo", "appServerInfo == null!!");
        if (appServerInfo.getServerIP() == null)
            LogUtil.e("NetworkConnectionInfo", "appServerInfo.getServerIP == null!!");

        // Returns the stored IP unchanged, with no scheme or port added.
        return appServerInfo.getServerIP();
    }

    @Override
    public int getServerPort() {
        // The fixed default, or the setting kr.co.telvonix.chat.port; the stored server info has no port.
        return Integer.getInteger("kr.co.telvonix.chat.port", NetworkConstants.DEFAULT_SERVER_PORT);
    }


    /**
     * Connection 참고 시간
     */
    @Override
    public long getConnectTimeout() {
        // Multiplies the constant by 1000; for example, a constant of 10 gives 10000.
        return 1000 * NetworkConstants.CONNECTION_TIMEOUT;
    }

    @Override
    public long getConnectTimeoutCheck() {
        return 1000 * NetworkConstants.CONNECTION_TIMEOUT_CHECKER_TIME;
    }


    /**
     * 서버 중간 연결 딜레이 시간
     */
    @Override
    public int getConnectIdleTime() {
        // Scaled by 1000 like the timeouts, whereas getPingIdleTime returns its constant without
        // scaling.
        return 1000 * NetworkConstants.CONNECTION_IDLE_TIME;
    }

    @Override
    public int getRetryCountOnUnExpectedException() {
        // Passes the constant through unchanged.
        return NetworkConstants.CONNECTION_RETRY_COUNT;
    }

    @Override
    public void doAfterConnectionRetry(boolean reTrying) {
    }

    /**
     * 자동재시도 여부
     */
    @Override
    public boolean getConnectRetryEnable() {
        return NetworkConstants.CONNECTION_RETRY_ENABLE;
    }

    @Override
    public boolean isRoamingEnable() {
        // Always false, regardless of any stored setting.
        return false;
    }


    /**
     * 서버 핑 전송 간격
     */
    @Override
    public int getPingIdleTime() {
        return NetworkConstants.PING_IDLE_TIME;
    }


    @Override
    public String toString() {
        // Includes only appServerInfo; appVersionInfo is not part of the string.
        return "NetworkConnectionInfo{" +
                "appServerInfo=" + appServerInfo +
                '}';
    }
}
