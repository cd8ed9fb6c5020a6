/*
 * Passes MINA session events on to a NetworkDataHandler that subclasses supply through getHandler.
 * Each IoHandler callback first stores the session it was given, so isClosing and isConnected
 * report on the most recently seen session. Open and close events reach the handler as opened and
 * closed, and a received packet goes to successMessage or errorMessage depending on its
 * sub-service type. Static flags decide what is logged, and all forwarding is skipped while
 * getHandler returns null.
 */
package kr.co.telvonix.network.handler;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public abstract class AbstractNetworkHandle implements IoHandler {

    private final String LOG_TAG = AbstractNetworkHandle.class.getSimpleName();
    /**
     * These flags are static and mutable, so one assignment changes logging for every handler
     * instance in the process.
     */
    public static boolean LOG_ENABLE_RECEIVE_MESSAGE = true; // 받은 메시지를 log 로 남길 것인가?
    public static boolean LOG_ENABLE_RECEIVE_MESSAGE_DEBUG = false; // 받은 메시지를 log 로 남길 것인가? ( debug 용 )
    public static boolean LOG_ENABLE_SENT_MESSAGE = true; // 전송한 메시지를 log 로 남길 것인가?
    public static boolean LOG_ENABLE_SESSION = true; // 세션관련 로그 노출여부

    /**
     * Settings object passed in by the constructor and exposed to subclasses through
     * getConnectionHandler.
     */
    private ConnectionHandler mConnectionHandler;

    public ConnectionHandler getConnectionHandler() {
        return mConnectionHandler;
    }

    public AbstractNetworkHandle(ConnectionHandler connectionHandler) {
        LogUtil.e(LOG_TAG, "AbstractNetworkHandle!!!!");
        this.mConnectionHandler = connectionHandler;
    }

    @Override
    public void sessionCreated(final IoSession session) throws Exception {
        setIoSession(session);
        if(LOG_ENABLE_SESSION) LogUtil.e(LOG_TAG, "sessionCreated");
    }

    @Override
    public void sessionOpened(final IoSession session) {
        setIoSession(session);
        if(getHandler() != null){
            getHandler().opened();
        }
        if(LOG_ENABLE_SESSION) LogUtil.e(LOG_TAG, "sessionOpened");
    }

    @Override
    public void sessionClosed(final IoSession session) {
        setIoSession(session);
        if(getHandler() != null){
            getHandler().closed();
        }
        if(LOG_ENABLE_SESSION) LogUtil.e(LOG_TAG, "sessionClosed");
    }

    @Override
    public void sessionIdle(final IoSession session, final IdleStatus status) {
        setIoSession(session);
        if(LOG_ENABLE_SESSION) LogUtil.e(LOG_TAG, "sessionIdle");
    }

    /**
     * Session from the latest callback; it is null until the first callback arrives.
     */
    private IoSession mIoSession;

    public IoSession getIoSession() {
        return mIoSession;
    }

    public void setIoSession(final IoSession session) {
        mIoSession = session;
    }

    @Override
    public void exceptionCaught(final IoSession session, final Throwable cause) throws Exception {
        setIoSession(session);
        if(LOG_ENABLE_SESSION) {

            LogUtil.e(LOG_TAG,cause.getMessage());
            LogUtil.e(LOG_TAG, "exceptionCaught");
            LogUtil.e(LOG_TAG, LogUtil.getStackTraceString(cause));
        }
        mConnectionHandler.getConnectRetryEnable();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void messageReceived(final IoSession session, final Object message) {
        setIoSession(session);
        // A message that is not a NioPacket makes this cast throw, so the NULL_POINT branch below
        // is reached only when the message itself is null.
        NioPacket packet = ((NioPacket) message);

        if(getHandler() != null){
            if(packet != null){
                // Only packets whose sub-service type equals SSVC_TYPE_ERROR are reported as
                // errors; every other packet counts as a success.
                if(packet.nioDataPacket.m_wSubServiceType == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ERROR){
                    getHandler().errorMessage(NioExceptionType.ERROR, packet);
                }else{
                    getHandler().successMessage(packet);
                }
            }else{
                getHandler().errorMessage(NioExceptionType.NULL_POINT);
            }
        }
        // Logging runs after the handler has been called, and the per-body dump needs both receive
        // flags set and a non-null packet.
        if (LOG_ENABLE_RECEIVE_MESSAGE) {
            LogUtil.e(LOG_TAG, "messageReceived packet={} ", packet);
            if (LOG_ENABLE_RECEIVE_MESSAGE_DEBUG && packet != null) {
                for (NioDataPacketBody body : packet.nioDataPacket.getBodyList()) {
                    NioDataPacketBody.debugPacket(body);
                }
            }
        }
    }

    @Override
    public void messageSent(final IoSession session, final Object message) {
        setIoSession(session);
        if (LOG_ENABLE_SENT_MESSAGE) {
            LogUtil.e(LOG_TAG, "messageSent : {}", message);
        }
    }

    @Override
    public void inputClosed(final IoSession session) throws Exception {
        setIoSession(session);
        if(LOG_ENABLE_SESSION) LogUtil.e(LOG_TAG, "inputClosed");
        // The server closed the connection: the session ends (as MINA's default handler does), else MINA
        // reports the closed input again and again and the session never counts as closed.
        session.closeNow();
    }

    /**
     * With no session seen yet it reports true, so a handle that never opened counts as closing.
     */
    public boolean isClosing() {
        if (getIoSession() != null) {
            return getIoSession().isClosing();
        }
        return true;
    }

    /**
     * With no session seen yet it reports false.
     */
    public boolean isConnected() {
        if (getIoSession() != null) {
            return getIoSession().isConnected();
        }
        return false;
    }

    public abstract NetworkDataHandler getHandler();

    public abstract void setHandler(final NetworkDataHandler handler);

    /**
     * messageReceived passes only ERROR and NULL_POINT.
     */
    public enum NioExceptionType {
        NULL_POINT,
        ERROR,
        EXCEPTION,
    }

    /**
     * Receives the events forwarded by sessionOpened, sessionClosed and messageReceived.
     */
    public interface NetworkDataHandler{
        void closed();
        void errorMessage(final NioExceptionType errorType);
        void errorMessage(final NioExceptionType errorType, final String message);
        void errorMessage(final NioExceptionType errorType, final NioPacket packet);
        void opened();
        void successMessage(final NioPacket packet);
    }

    public enum CloseReason{
        WIFI_OFF,
        LTE_3G_OFF,
        TIME_OUT,
    }
}
