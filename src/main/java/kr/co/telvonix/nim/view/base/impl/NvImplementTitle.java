package kr.co.telvonix.nim.view.base.impl;

import kr.co.telvonix.nim.view.base.NvViewTitle;

/**
 * Title bar setup: button labels, modes, the click listener and the side-button images.
 */
public interface NvImplementTitle {

    String getLeftBtnText();
    String getRightBtnText();
    String getRightBtnText2();
    boolean getSearchMode();
    boolean getBarcodeMode();
    NvViewTitle.onTitleClickListener getOnTitleClickListener();

    SIDE_BTN_IMG_TYPE getLeftBtnType();
    SIDE_BTN_IMG_TYPE getRightBtnType();
    /**
     * Image shown on a side title button; NONE means no button is shown.
     */
    enum SIDE_BTN_IMG_TYPE {
        BACK,       // 돌아가기 형식
        ADD,        // 추가
        CONFIRM,    // 확인
        MENU,
        NONE,       // 버튼 필요 없음.
        REFRESH,    // 새로고침
        LOADING,    // 새로 고치기 로딩바 대체 필요시
        HOME,
        INVITE,
        NEW_INVITE,
        HOME_SLIDE,  // 좌우 메뉴 열기
        NEW_HOME_SLIDE,  // 좌우 메뉴 열기
        BARCODE
    }
}
