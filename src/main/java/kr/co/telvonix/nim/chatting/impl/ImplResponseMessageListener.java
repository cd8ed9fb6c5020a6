package kr.co.telvonix.nim.chatting.impl;

import java.util.List;

import kr.co.telvonix.bizlogic.domain.EventResObj;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;

/**
 * Callbacks invoked by MessageResUtil, one per response sub-type. The read, delete, room-open and
 * exit-user callbacks are only invoked when the response carries a non-null payload.
 */
public interface ImplResponseMessageListener {
    void resEventList(List<EntEventInfo> entEventInfos); //이벤트 동기화 요청 결과
    void resEvent(EntEventInfo entEventInfo); //이벤트 전송 요청 결과
    void notiEvent(EntEventInfo entEventInfo); //이벤트 전송 노티
    void resEventInfo(EventResObj eventResObj); //이벤트 정보 요청 처리 결과
    void resInvite(); //친구 초대 결과
    void resExitUser(EntRoomUser entRoomUser); //사용자 나가기 노티 결과
    /**
     * rootSeqNo arrives as a String here, while ImplResult.resRoomOpen takes a long.
     */
    void resRoomOpen(String rootSeqNo); //대화방 생성 결과
    void readNotiEvent(EntRoomUser entRoomUser); //이벤트 읽음 노티 결과
    void readResEvent(EntRoomUser entRoomUser); //이벤트 읽음 결과
    void deleteEvent(EntEventInfo entEventInfo); //이벤트 삭제 결과
    void deleteLockEvent(NioError nioError); //방 잠김 처리
    /**
     * Called for the room sync response; no payload is passed.
     */
    void resSyncRoom();
    void resExit(); //방 나가기 결과
    void resRoom(); //대화방 정보 요청 결과
    void resHideList(List<Long> hideEventSeqList); //이벤트 숨김 처리 결과
    /**
     * Receives the flag from the busy-status response.
     */
    void resCheckBusyYN(boolean isBusyYN);
    void resRoomInfo(EntRoomInfo entRoomInfo); //방정보 요청 결과
}
