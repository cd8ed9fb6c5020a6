package kr.co.telvonix.bizlogic.master.listener;

import android.app.Activity;

import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

/**
 * 프로토콜 처리 후 결과를 Activity 에 전달하는 Listener
 */
public interface OnActivityPacketResultListener {

    /**
     *
     * 서비스로 부터 받은 Protocol 결과 전달
     *
     * @param responseResult
     *
     */
    void resData(ResponseResult responseResult);

    /**
     *
     * ACK, NACK 문제, 또는 네트워크 이탈시
     *
     * @param error
     *
     */
    void error(NioError error);

    /**
     *
     * 어느 Activity 에 보내야 할지 구별해 주기 위함.
     *
     * @return
     *
     */
    Activity getActivity();

    /**
     *
     * Activity 에서 받고 싶은 SERVICE_TYPE.
     *
     * @return
     *
     */
    List<NioProtocol.SERVICE_TYPE> getResSvcType();

}
