package kr.co.telvonix.bizlogic.master.listener;

import kr.co.telvonix.bizlogic.domain.NioLogin;

/**
 * Class : 플랫폼으로 부터 응답을 받는 리스너
 */

public interface OnResponseListener {
    /**
     *
     * Framework 내부 처리문제로 발생
     * @param errMessage
     */
    public abstract void error(String errMessage);

    /**
     * 이벤트 처리. 알림 관련
     */
    public abstract void resEvent(short eventCode, Object subType);

    /**
     * Session 끊어졌을 때
     */
    public abstract void interProtocolRes();

    /**
     * 로그인 완료
     * @param nioLogin
     */
    public abstract void loginRes(NioLogin nioLogin);

    /**
     * 로그아웃 완료
     */
    public abstract void logoutRes();

    /**
     * 중복 로그아웃 발생 시
     */
    public abstract void logoutResDuplicate();

    /**
     * 부서 정보 동기화
     */
    public abstract void syncCompanyRes(String serviceBody);

    /**
     * 그룹 리스트 동기홯
     */
    public abstract void syncGroupRes(String serviceBody);

    /**
     * 초기화 핑
     */
    public abstract void syncInitRes(String serviceBody);

    /**
     * 대화방 정보 동기
     */
    public abstract void syncRoomRes(String serviceBody);
}
