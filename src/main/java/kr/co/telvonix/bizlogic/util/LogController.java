package kr.co.telvonix.bizlogic.util;

import com.nostra13.universalimageloader.utils.L;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.network.codec.AbstractMessageDecoder;
import kr.co.telvonix.network.core.BaseNetworkCore;
import kr.co.telvonix.network.handler.AbstractNetworkHandle;

public class LogController {

    /**
     * Sets static log switches of the network layers; values hold process-wide until changed
     * again.
     */
    public static void init() {

        NetworkMaster.LOG_ENABLE_NETWORK_RESULT = true;						// view 수신 결과 보여줌
        
        BaseNetworkCore.LOG_ENABLE = true;									// 소켓연결 관련 로그 보여줌
        BaseNetworkCore.LOG_ENABLE_SEND_MESSAGE_DEBUG = true;				// Sender 스레드 로그 보여줌

        AbstractMessageDecoder.LOG_ON = false;								// decoder 동작 로그 보여줌

        // Session logging off.
        AbstractNetworkHandle.LOG_ENABLE_SESSION = false;
        AbstractNetworkHandle.LOG_ENABLE_RECEIVE_MESSAGE = false;			// 메시지 수신 로그 보여줌
        AbstractNetworkHandle.LOG_ENABLE_RECEIVE_MESSAGE_DEBUG = false;
        AbstractNetworkHandle.LOG_ENABLE_SENT_MESSAGE = false;				// 메시지 전송 로그 보여줌
        
        // Universal Image Loader's own logging is turned off.
        L.writeLogs(false);													// ImageLoader로그 보여줌
        
    }
}
