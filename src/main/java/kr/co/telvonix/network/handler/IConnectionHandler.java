/*
 * Declares what a network handler reads: server address and port, timing values, roaming, retry
 * policy, and a hook to run after a reconnect.
 */
package kr.co.telvonix.network.handler;

public interface IConnectionHandler {
	
	public String getServerURL();
	public int getServerPort();
	
	public long getConnectTimeout();
	public long getConnectTimeoutCheck();
	public int getConnectIdleTime();
	public int getPingIdleTime();
	

	boolean isRoamingEnable();

	public int getRetryCountOnUnExpectedException();
	public boolean getConnectRetryEnable();
	public void doAfterConnectionRetry(final boolean force);
}
