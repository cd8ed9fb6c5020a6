/*
 * Supplies connection settings from NetworkConstants, multiplying each second-based timing
 * constant by 1000 so that callers get milliseconds, and keeps fixed defaults for retry and
 * roaming.
 */
package kr.co.telvonix.network.handler;

import kr.co.telvonix.network.common.NetworkConstants;

public class ConnectionHandler implements IConnectionHandler {

	public boolean authError = false;

    @Override
    public String getServerURL() {
        return NetworkConstants.DEFAULT_SERVER_ADDRESS;
    }

    @Override
    public int getServerPort() {
        return NetworkConstants.DEFAULT_SERVER_PORT;
    }

    @Override
    public long getConnectTimeout() {
        // A constant of 10, for example, comes back as 10000.
        return NetworkConstants.CONNECTION_TIMEOUT * 1000;
    }

    @Override
    public long getConnectTimeoutCheck() {
        return NetworkConstants.CONNECTION_TIMEOUT_CHECKER_TIME * 1000;
    }

    @Override
    public int getConnectIdleTime() {
        return NetworkConstants.CONNECTION_IDLE_TIME * 1000;
    }

    @Override
    public int getPingIdleTime() {
        // PingThread in NetworkCoreHandle uses this value both as the idle threshold before a ping
        // and as the base length of its wait.
        return NetworkConstants.PING_IDLE_TIME * 1000;
    }

    @Override
    public int getRetryCountOnUnExpectedException() {
        return NetworkConstants.CONNECTION_RETRY_COUNT; // 재시도 회수
    }

    @Override
    public boolean getConnectRetryEnable() {
        return NetworkConstants.CONNECTION_RETRY_ENABLE;
    }

    /**
     * Does nothing here, so a subclass must override it to act after a reconnect attempt.
     */
    @Override
    public void doAfterConnectionRetry(boolean connected) {
    }

    @Override
    public boolean isRoamingEnable() {
        return false;
    }

}
