/*
 * Keeps one MINA TCP client connection for the app behind a lazily built shared instance.
 * connect() replaces any running ConnectionTask with a new one, whose background step builds a
 * NioSocketConnector, attaches the protocol codec and the shared NetworkCoreHandle, and starts
 * connecting to the host and port from the current IConnectionHandler. Session state lives in that
 * NetworkCoreHandle: isConnected, sendToMessage and checkedPing go through it rather than through
 * the connector. disconnect() disposes the connector and drops the shared instance, so the next
 * getInstance() call builds a fresh core with default handlers.
 */
package kr.co.telvonix.network.core;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;

import kr.co.telvonix.network.codec.NioProtocolCodecFactory;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.handler.ConnectionHandler;
import kr.co.telvonix.network.handler.IConnectionHandler;
import kr.co.telvonix.network.handler.NetworkCoreHandle;
import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.message.NioPacketGenerator;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class BaseNetworkCore {

	private final String LOG_TAG = getClass().getSimpleName();

	/**
	 * Static, so one switch governs the outcome logging in onPostExecute and onCancelled.
	 */
	public static boolean LOG_ENABLE = true; // 로그를 출력할지에 대한 옵션. true이면 로그 출력

	public final boolean LOG_ENABLE_PACKET_RESULT = true; // 패킷응답 결과에 대한

	/**
	 * When true, sendToMessage dumps every body of an outgoing packet before sending it.
	 */
	public static boolean LOG_ENABLE_SEND_MESSAGE_DEBUG = false;

	private final int RETRY_COUNT = 5; // 재접속 시도 횟수

	private static BaseNetworkCore instance; // 해당 클래스 객체

	// 전역변수/////////////////////////////////////////////////////////////
	private IConnectionHandler mIConnectionHandler = new ConnectionHandler();
	/**
	 * Receives MINA events for the connector built in ConnectionTask and holds the session used
	 * for sending and pinging.
	 */
	private NetworkCoreHandle mNetworkHandler = new NetworkCoreHandle();

	/**
	 * Rebuilt on each background attempt; disconnect() only acts once an attempt has assigned it.
	 */
	private NioSocketConnector mConnector = null; // mina
	private ConnectionTask mConnectionTask; // 서버 접속을 위한 AsyncTask 실행 객체
	public NetworkCoreHandle getNetworkHandler() {
		return mNetworkHandler;
	}
	
	/**
	 * Needs connect() to have run at least once, since mConnectionTask starts as null.
	 */
	public boolean isConnectionTaskCancelled(){
		return mConnectionTask.isCancelled();
	}

	/**
	 * BaseNetworkCore 객체 생성
	 * 
	 * @return BaseNetworkCore
	 */
	public static BaseNetworkCore getInstance() {
		if (instance == null) {
			instance = new BaseNetworkCore();
		}
		return instance;
	}

	/**
	 * server연결
	 * 
	 * @param mIConnectionHandler
	 *            서버 설정 interface
	 */
	public synchronized void connect(IConnectionHandler mIConnectionHandler) {
		// The given handler replaces the default ConnectionHandler and supplies address, port and
		// timeouts to this and later attempts.
		this.mIConnectionHandler = mIConnectionHandler;

		connect();
	}

	public synchronized void connect() {

		// An earlier attempt that is not yet cancelled is interrupted before the new one starts.
		if (mConnectionTask != null && !mConnectionTask.isCancelled()) {
			mConnectionTask.cancel(true);
		}
		// An AsyncTask can execute only once, so each connect needs a new task object.
		mConnectionTask = new ConnectionTask();
		mConnectionTask.execute();
	}

	/**
	 * server 연결 종료
	 * 
	 * @throws IOException
	 */
	public synchronized boolean disconnect() throws IOException {
		boolean isDisconnection = false;

		if (mConnector != null) {
			isDisconnection = true;
			// Clearing the singleton makes the next getInstance() create a new core with a new
			// NetworkCoreHandle.
			instance = null;
			mConnector.dispose();
		}

		return isDisconnection;
	}

	public synchronized boolean isConnected() {
		// A session that is still closing counts as disconnected.
		return mNetworkHandler.isConnected() && !mNetworkHandler.isClosing();
	}

	/**
	 * 패킷을 서버로 보냄
	 * 
	 * @param nioPacket
	 * @return
	 */

	public boolean sendToMessage(NioPacket nioPacket) {

		LogUtil.e(LOG_TAG, "Request ** ServiceType = {} , SubServiceType = {}", nioPacket.nioDataPacket.m_wServiceType,
				nioPacket.nioDataPacket.m_wSubServiceType);

		if (LOG_ENABLE_SEND_MESSAGE_DEBUG) {
			for (int i = 0; i < nioPacket.nioDataPacket.getBodyList().size(); i++) {
				NioDataPacketBody.debugPacket(nioPacket.nioDataPacket.getBodyList().get(i));
			}
		}

		// The result of requestNioPacket is returned unchanged.
		return mNetworkHandler.requestNioPacket(nioPacket);
	}

	/**
	 * ping 패킷을 서버에 전송해서 세션 유지
	 */
	public NioPacket pingPacket;

	public void checkedPing() {
		// The ping packet is built once and reused for every later ping.
		if (pingPacket == null) {

			pingPacket = new NioPacketGenerator() {
			}.getPing();
		}
		// Writes straight to the session, bypassing sendToMessage and its logging; nothing is sent
		// while no session is open.
		if (mNetworkHandler.getIoSession() != null && mNetworkHandler.getIoSession().isConnected()) {
			mNetworkHandler.getIoSession().write(pingPacket);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	/////////// 접속 TASK
	/////////////////////////////////////////////////////////////////////////////////
	/**
	 * TcpSocketConnector에 접속하는 동작을 관리하는 class
	 */
	public class ConnectionTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * 서버 주소가 설정되어 있으면 소켓 접속을 시도한다.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {

			LogUtil.e(LOG_TAG, "mNetworkHandler.isConnected() = {}", mNetworkHandler.isConnected());
			LogUtil.e(LOG_TAG, "mNetworkHandler.isClosing() = {}", mNetworkHandler.isClosing());

			// An empty or missing server address skips the attempt and the task returns false.
			if (StringUtil.isNotEmpty(mIConnectionHandler.getServerURL()) ) {

				try {
					mConnector = new NioSocketConnector();
					mConnector.setHandler(mNetworkHandler);
					ProtocolCodecFilter filter =  new ProtocolCodecFilter(new NioProtocolCodecFactory());
					// Objects written to the session pass through this filter built from
					// NioProtocolCodecFactory.
					mConnector.getFilterChain().addLast("codec",filter);
					mConnector.setConnectTimeoutCheckInterval(mIConnectionHandler.getConnectTimeoutCheck());
					mConnector.setConnectTimeoutMillis(mIConnectionHandler.getConnectTimeout());

					LogUtil.e(LOG_TAG, "mIConnectionHandler.getServerURL() = {}", mIConnectionHandler.getServerURL());
					LogUtil.e(LOG_TAG, "mIConnectionHandler.getServerPort() = {}", mIConnectionHandler.getServerPort());

					InetSocketAddress mInetSocketAddress = new InetSocketAddress(mIConnectionHandler.getServerURL(),
							mIConnectionHandler.getServerPort());
					// MINA's connect returns at once with a future, so true below means the
					// attempt was started, not that the session is open.
					mConnector.connect(mInetSocketAddress);

					return true;
				} catch (NullPointerException nullex) {
					// Failures are only logged; execution then falls through to return false.
					LogUtil.e(LOG_TAG, "ConnectionTask = onPostExecute NullPointerException");
					LogUtil.getStackTraceString(nullex);
				} catch (Exception ex) {
					LogUtil.e(LOG_TAG, "ConnectionTask = onPostExecute Exception");
					LogUtil.getStackTraceString(ex);
				}
			}

			return false;

		}
		
		/**
		 * doInBackground메소드에서 사용된 후 실행되는 메소드
		 */

		@Override
		protected void onPostExecute(Boolean result) {
			LogUtil.e(LOG_TAG, "ConnectionTask = onPostExecute");

			if (LOG_ENABLE) {
				if (result) {
					LogUtil.e(LOG_TAG, "연결 시도함");
				} else {
					LogUtil.e(LOG_TAG, "연결 시도 실패");
				}
			}
			this.cancel(true);
		}
		/**
		 * doInBackground메소드의 동작이 취소되었을때 실행되는 메소드
		 */
		@Override
		protected void onCancelled(Boolean result) {
			// Runs instead of onPostExecute when connect() cancels this task before it finishes.
			LogUtil.e(LOG_TAG, "ConnectionTask = onCancelled");
			if (LOG_ENABLE) {
				LogUtil.e(LOG_TAG, "작업을 취소함");
			}
		}

	}

}
