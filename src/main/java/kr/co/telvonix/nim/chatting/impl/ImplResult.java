package kr.co.telvonix.nim.chatting.impl;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntRoomUser;

/**
 * Screen-level result callbacks. Room numbers arrive here as long values rather than the String
 * passed to resRoomOpen in ImplResponseMessageListener.
 */
public interface ImplResult {
    void resInvite(); //친구 초대 결과
    /**
     * messageID has the same short type as the ID passed to MessageReqUtil.reqMessage.
     */
    void unsendDeleteEvent(short messageID); //내 발신 메시지 삭제 결과


    void resOtherRoomEvent(EntEventInfo entEventInfo);
    void resNotiReadEvent();
    void resDeleteEvent(EntEventInfo entEventInfo); //이벤트 삭제 결과
    void resDeleteLockEvent(NioError nioError); //방 잠김 처리
    void resNotiEventInfo(EntEventInfo entEventInfo);
    void resEventInfo(EntEventInfo entEventInfo);
    void resRoom(long roomSeq); //대화방 정보 요청 결과
    void resEventInfos();
    void resCheckBusyYN(boolean isBusyYN);


    void resExitUser(EntRoomUser entRoomUser); //사용자 나가기 노티 결과
    void resExitChat();
    void initializeRoomInfo(EntRoomInfo entRoomInfo);
    void resRoomOpen(long roomSeq); //대화방 생성 결과
    void resReadEvent();

}
