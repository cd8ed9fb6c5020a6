/*
 * Carries one processed packet's payload and its sub-service type to activity listeners.
 */
package kr.co.telvonix.bizlogic.master;

import kr.co.telvonix.network.packet.protocol.NioProtocol;

public class ResponseResult {
    public enum ResponseType {SUCCESS, ERROR}

    public NioProtocol.SUB_SERVICE_TYPE sub_service_type;
    public Object obj;
}
