/*
 * Adds a daemon ping thread to the base session handler that keeps the link alive and reconnects
 * after it drops. sessionOpened creates or revives the thread and marks it running, each received
 * message resets its idle clock, and sessionClosed suspends and interrupts it unless stopSession
 * has set stopApplication. After a full ping idle time with no traffic, the thread sends a ping
 * through BaseNetworkCore and suspends itself. It then polls every 15 seconds and calls
 * BaseNetworkCore.connect while the device is online and the core handler is closing.
 * requestNioPacket writes packets and restarts the ping cycle when it finds the thread suspended
 * or stopped.
 */
package kr.co.telvonix.network.handler;

import java.util.Objects;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.core.BaseNetworkCore;
import kr.co.telvonix.network.packet.NetworkException;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.util.NetworkUtil;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class NetworkCoreHandle extends AbstractNetworkHandle{

    private final boolean LOG_CORE_HANDLE = true;
    private PingThread mPingThread;
	private final String LOG_TAG = NetworkCoreHandle.class.getSimpleName();
	/**
	 * Only stopSession sets this and only sessionOpened clears it; it keeps sessionClosed from
	 * suspending the thread and tells the thread to stop for good.
	 */
	private boolean stopApplication = false;

	/**
	 * The no-argument constructor leaves this null, so the base class skips all forwarding until
	 * setHandler is called.
	 */
	private NetworkDataHandler mNetworkDataHandler;

	public NetworkCoreHandle() {
		super(new ConnectionHandler());
		LogUtil.e(LOG_TAG, "NetworkCoreHandle!!!!");
		init();
	}

	public NetworkCoreHandle(final ConnectionHandler mConnectionHandler) {
		super(mConnectionHandler);
		LogUtil.e(LOG_TAG, "NetworkCoreHandle!!!!2222");
		init();

		/*
		 * 기본 데이터 핸들러로 DefaultDataHandler 를 만든다
		 */
		mNetworkDataHandler = new DefaultDataHandler();

	}

	@Override
	public void setHandler(NetworkDataHandler handler){
		this.mNetworkDataHandler = handler;
	}

	@Override
	public NetworkDataHandler getHandler(){
		return mNetworkDataHandler;
	}

	@Override
	public void sessionClosed(final IoSession session) {
		super.sessionClosed(session);
		
		LogUtil.e(LOG_TAG, "sessionClosed : session = {} session.isClosing() = {}",session.toString(),session.isClosing());

		// Interrupting cuts the thread's current wait short, so it checks its idle clock again at
		// once instead of sleeping out the full period.
		if(session != null && session.isClosing() && !stopApplication){
			if(mPingThread != null && mPingThread.isAlive()) {
				Objects.requireNonNull(mPingThread);
				mPingThread.setState(mPingThread.SUSPENDED);
				mPingThread.interrupt();
			}
		}
	}

	@Override
	public void sessionIdle(final IoSession session, final IdleStatus status) {
		/*
		 * 사용할 경우 확장하여 재정의
		 */
		super.sessionIdle(session, status);
	}

	@Override
	public void messageSent(final IoSession session, final Object message) {
		/*		
		 * 사용할 경우 확장하여 재정의
		 */
		super.messageSent(session, message);
	}


	@Override
	public  void messageReceived(final IoSession session, final Object message) {
		/*		
		 * 사용할 경우 확장하여 재정의
		 */
		NioPacket packet = ((NioPacket) message);

		//핑타임을 업데이트 합니다
		PingThread pingThread = mPingThread;
		// Copying to a local means a concurrent stopSession that clears the field cannot null it
		// between the check and the call.
		if (pingThread != null)
			pingThread.checkPing();

		super.messageReceived(session, message);
	}

	@Override
	public void sessionOpened(final IoSession session) {

		// A finished thread cannot be started again, so a dead one is replaced while a live one is
		// reused.
		if (null == mPingThread)
		{
			//핑 기능을 관리하기 위한 목적으로 인해 지속적으로 관심을 가져야할 필요가 있다
			//만일 정상적으로 접속 되지 않았을 경우 이를 통해 복구 및 어플의 상태를 확인하기 위함
			mPingThread = new PingThread();
			mPingThread.start();
		}
		else
		{
			if(!mPingThread.isAlive()) {
				mPingThread = new PingThread();
				mPingThread.start();
			}

			Objects.requireNonNull(mPingThread);
			// Setting RUNNING also ends checkConnected's polling loop on its next pass, and
			// resetting IdleTime delays the next ping by a full idle period.
			mPingThread.setState(mPingThread.RUNNING);
			mPingThread.IdleTime = System.currentTimeMillis();			
		}
		stopApplication = false;
		super.sessionOpened(session);
	}

	/**
	 * The flag is set before the interrupts so the woken thread calls stopPing and exits. The
	 * caller blocks, interrupting every 500 ms until the thread dies, and the session is closed
	 * only when a ping thread existed.
	 */
	public void stopSession(){
		stopApplication = true;
		if(mPingThread != null){
			while(mPingThread.isAlive()){
				mPingThread.interrupt();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mPingThread = null;

			//해당 세션을 종료합니다
			getIoSession().close(false);
		}
	}

    private class PingThread extends Thread implements Runnable {

    	private boolean LOG_PING_ENABLE = false;
    	
        /**
         * Time in milliseconds of the last received message, the last ping, or the last (re)start.
         */
        long IdleTime;

        /**
         * Holds RUNNING, SUSPENDED or STOPPED; only STOPPED ends run.
         */
        private int state = 0;
        protected final int RUNNING = 0;           // 진행중인 상태
        protected final int SUSPENDED = 1;         // 일시 중지한 상태
        protected final int STOPPED = 2;

        public long getIdleTime() {
            return this.IdleTime;
        }

        public PingThread() {
            setDaemon(true);
            setName("PING");
            IdleTime = System.currentTimeMillis();
            setState(RUNNING);
        }

        public synchronized void setState(final int state) {
            this.state = state;
        }

        public synchronized boolean checkState() {
            return this.state != STOPPED;
        }

        public synchronized void checkPing() {
            this.IdleTime = System.currentTimeMillis();
            setState(RUNNING);
        }

        public synchronized void stopPing() {
            setState(STOPPED);
        }

        @Override
        public void run() {

            long waitTime = 0;

            while( checkState() ) {

                try {
                    synchronized(this) {
                        long cutTime = System.currentTimeMillis() - this.getIdleTime();
                        waitTime = getConnectionHandler().getPingIdleTime();

                        if(LOG_PING_ENABLE)	LogUtil.e(LOG_TAG,"확인 단계");

                        // With a 30000 ms ping idle time and a last message 31000 ms ago, a ping
                        // is sent and the thread then waits the full 30000 ms.
                        if(cutTime >= getConnectionHandler().getPingIdleTime()) {

                            BaseNetworkCore.getInstance().checkedPing();

                            IdleTime = System.currentTimeMillis();

                            if(LOG_PING_ENABLE)	LogUtil.e(LOG_TAG,"전송 단계 = {}",IdleTime);
                            
                            // Unless a reply's checkPing sets RUNNING before the wait ends,
                            // checkConnected will then enter its reconnect polling.
                            setState(SUSPENDED);
                        } else {
                        	
                        	if(LOG_PING_ENABLE)	LogUtil.e(LOG_TAG,"계산 단계 = {}",cutTime);
                            // With a last message 12000 ms ago, the wait becomes 30000 - 12000 =
                            // 18000 ms, so the thread wakes just as the idle period runs out.
                            waitTime = waitTime - cutTime;
                        }
                        if(LOG_PING_ENABLE)	LogUtil.e(LOG_TAG,"대기 단계 = {}",waitTime);
                        this.wait(waitTime);
                    }
                } catch (InterruptedException ex) {
                	if(LOG_PING_ENABLE) LogUtil.e(LOG_TAG,"깨우기 단계 = {}",waitTime);

					// Without stopApplication an interrupt only restarts the loop.
					if (stopApplication){
						this.stopPing();
					}
					continue;
                }

				if (stopApplication){
					this.stopPing();
					continue;
				}
				//중단이 아닌 경우 현재 소켓이 살아 있는지 확인한다
				this.checkConnected();
            }
        }

    	/**
         * 일시 중지 상태인 동안 15초마다 연결 상태를 확인하고 필요하면 다시 접속합니다.
         */
        public void checkConnected() {
            synchronized (this) {

                // Loops until another thread sets RUNNING, which happens through checkPing or
                // sessionOpened, or until stopApplication makes it stop.
                while( state == SUSPENDED ) {
                	
                   
                    try {
                        synchronized (this) {
                            if (stopApplication) {
                                // 완전히 중지 상태로 변경합니다.
                                this.stopPing();
                                break;
                            }

							if (getIoSession() == null ) {
								LogUtil.e(LOG_TAG, "getIoSession is null!!!!");
							}else {
								LogUtil.e(LOG_TAG, "getIoSession().isClosing() = {}",getIoSession().isClosing());
								if (getIoSession().isClosing()){
									LogUtil.e(LOG_TAG, "getIoSession is close!!!!");
								}

							}
							// A reconnect happens only when the session is missing or closing, the
							// device is online, and the core handler exists and is closing.
							if (getIoSession() == null || (getIoSession() != null && getIoSession().isClosing())) {
                            	LogUtil.e(LOG_TAG,"네트워크 연결을 확인하기위해 대기함");

								LogUtil.e(LOG_TAG,"NetworkUtil.isOnline() = {}",NetworkUtil.isOnline());
								if(NetworkUtil.isOnline()){
									if(getIoSession() != null)
										setIoSession(getIoSession());

									if(BaseNetworkCore.getInstance().getNetworkHandler() != null) {
										LogUtil.e(LOG_TAG,"BaseNetworkCore.getInstance().getNetworkHandler() != null");
										if(BaseNetworkCore.getInstance().getNetworkHandler().isClosing()){
											LogUtil.e("registerActivityLife`cycleCallbacks ","BaseNetworkCore.getInstance().getNetworkHandler().isClosing() = {}",BaseNetworkCore.getInstance().getNetworkHandler().isClosing());
											BaseNetworkCore.getInstance().connect();
										}
									} else {
										LogUtil.e(LOG_TAG,"BaseNetworkCore.getInstance().getNetworkHandler() == null");
									}

									LogUtil.e(LOG_TAG,"BaseNetworkCore.getInstance().isConnected() = {}",BaseNetworkCore.getInstance().isConnected());
								}
                            	
                            }else{
                            	LogUtil.e(LOG_TAG,"네트워크 연결이 유실되었으나 세션이 유지되는 오류가 발생한 상황대기");
                            	NetworkUtil.isOnline();
                            }
							// wait releases the monitor so checkPing and setState can run from
							// other threads, and an interrupt here is swallowed so polling goes
							// on.
							wait(15 * 1000);
                        }
                    } catch (InterruptedException e) {
                        // nothing...
                    }
                }
            }
        }
}

	/**
	 * Returns true whenever the session is connected. If that session is also closing and there is
	 * no ping thread, it reopens instead of writing, yet still returns true.
	 */
	public boolean requestNioPacket(final NioPacket packet) throws NetworkException {
		/*
		 * NioPacket 을 이용해서 데이터를 요청하는 경우입니다.
		 */
		if (getIoSession() != null) {
			if (getIoSession().isConnected()) {
				if(getIoSession().isClosing()){
					if(mPingThread != null) {
						getIoSession().write(packet);
					}else{
						/*
						 *  핑 스레드가 없으므로 세션 열림 처리를 다시 한다
						 */
						sessionOpened(getIoSession());
					}
				}else{
					getIoSession().write(packet);

					// After a write, sessionOpened revives a suspended or stopped thread,
					// replacing it if dead and resetting its idle clock.
					if(mPingThread != null && (mPingThread.state == mPingThread.SUSPENDED || mPingThread.state == mPingThread.STOPPED)){
						/*
						 *  핑 스레드가 중지되어 있으므로 세션 열림 처리를 다시 한다
						 */
						sessionOpened(getIoSession());
					}
				}
				return true;
			} else {
				LogUtil.e(LOG_TAG,"네트워크 연결이 되지않아 전송을하지않으며 저장하는 메시지"
						+ "  unSendToMessage size  " );
			}
		}

		// With no session, or one that is not connected, the packet is not written.
		return false;
	}
	
	/**
	 * Only suspends the thread: it keeps running and moves on to the 15-second connection polling.
	 */
	public void stopRun(){
		if(mPingThread!=null) {
			mPingThread.setState(mPingThread.SUSPENDED);
		}
	}

	private void init() {
		/*
		 * Instance 초기화
		 */
	}
}
