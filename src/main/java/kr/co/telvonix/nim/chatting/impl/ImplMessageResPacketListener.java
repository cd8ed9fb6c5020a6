/*
 * Callback pair for one response packet: resData receives results and error receives failures.
 */
package kr.co.telvonix.nim.chatting.impl;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;

public interface ImplMessageResPacketListener {
    void resData(ResponseResult response);
    void error(NioError nioError);
}
