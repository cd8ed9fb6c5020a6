/*
 * Receives decoded response packets and routes each one, by its sub-service type, to one method of
 * the response listener given in the constructor. Before forwarding, it casts the packet's payload
 * to the type that method expects. Some cases pass no payload, and several skip the call when the
 * payload is null. Among errors, only a room-lock error is forwarded; every other packet or error
 * type is dropped without a call.
 */
package kr.co.telvonix.nim.chatting.process;

import java.util.List;

import kr.co.telvonix.bizlogic.domain.EventResObj;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;
import kr.co.telvonix.nim.chatting.impl.ImplMessageResPacketListener;
import kr.co.telvonix.nim.chatting.impl.ImplResponseMessageListener;

public class MessageResUtil implements ImplMessageResPacketListener {
    /**
     * May be null; resData then ignores every packet.
     */
    private ImplResponseMessageListener responseMessageListener;
    private final String LOG_TAG = MessageResUtil.class.getSimpleName();

    public MessageResUtil(ImplResponseMessageListener responseMessageListener){
        this.responseMessageListener = responseMessageListener;

    }

    @Override
    public void resData(ResponseResult response) {
        if(this.responseMessageListener == null)
            return ;
        // Each case casts obj to a fixed type, so a payload of any other type throws
        // ClassCastException here.
        switch (response.sub_service_type){
            case SSVC_TYPE_EVENT_SEND_RES:
                responseMessageListener.resEvent((EntEventInfo)response.obj);
                break;
            case SSVC_TYPE_EVENT_SEND_NOTI:
                responseMessageListener.notiEvent((EntEventInfo)response.obj);
                break;
            case SSVC_TYPE_EVENT_INFO_DATA:
                responseMessageListener.resEventList((List<EntEventInfo>)response.obj);
                break;
            case SSVC_TYPE_EVENT_HIDE_DATA:
                responseMessageListener.resHideList((List<Long>) response.obj);
                break;
            case SSVC_TYPE_EVENT_INFO_RES:
                responseMessageListener.resEventInfo((EventResObj)response.obj);
                break;
            case SSVC_TYPE_ROOM_INFO_ROOM:
                responseMessageListener.resRoomInfo((EntRoomInfo)response.obj);
                break;
            case SSVC_TYPE_ROOM_INFO_RES:
                responseMessageListener.resRoom();
                break;
            case SSVC_TYPE_EVENT_READ_NOTI:
                // For read, delete, room-open and exit notifications, the listener is not called
                // when the payload is null.
                if(response.obj != null)
                    responseMessageListener.readNotiEvent((EntRoomUser) response.obj);
                break;
            case SSVC_TYPE_EVENT_READ_RES:
                if(response.obj != null)
                    responseMessageListener.readResEvent((EntRoomUser) response.obj);
                break;
            case SSVC_TYPE_EVENT_DEL_RES:
                if(response.obj != null)
                    responseMessageListener.deleteEvent((EntEventInfo) response.obj);
                break;
            case SSVC_TYPE_ROOM_OPEN_RES:
                if(response.obj != null)
                    responseMessageListener.resRoomOpen((String)response.obj);
                break;
            case SSVC_TYPE_ROOM_EXIT_NOTI:
                if(response.obj != null)
                    responseMessageListener.resExitUser((EntRoomUser)response.obj);
                break;
            case SSVC_TYPE_ROOM_EXIT_RES:
                responseMessageListener.resExit();
                break;
            case SSVC_TYPE_SYNC_ROOM_RES:
                responseMessageListener.resSyncRoom();
                break;
            case SSVC_TYPE_INFO_GET_BUSY_RES:
                // The payload is unboxed from Boolean, so a null obj throws NullPointerException.
                responseMessageListener.resCheckBusyYN((Boolean) response.obj);
                break;
            // The invite response and the invite notification both trigger the same parameterless
            // callback.
            case SSVC_TYPE_ROOM_INVITE_RES:
            case SSVC_TYPE_ROOM_INVITE_NOTI:
                responseMessageListener.resInvite();
                break;
            // Sub-service types not listed here are silently ignored.
            default:
                break;
        }

    }

    @Override
    public void error(NioError nioError) {
        // Errors other than the room-lock type produce no callback.
        switch (nioError.getErrorType()){
            case ERRCD_ROOM_LOCK:
                responseMessageListener.deleteLockEvent(nioError);
                break;
            default:
                break;
        }
    }

}
