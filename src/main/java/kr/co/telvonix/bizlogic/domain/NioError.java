/*
 * Turns an error packet into a classified error. The static factory builds an empty instance, and
 * the private parser reads one or two numeric codes from the packet body. Two lookup methods then
 * map those codes to an error type, an exit action and a Korean user message. The main code is
 * looked up first and the detail code second, so a known detail code replaces the exit action and
 * message but keeps the main error type. The factory returns the instance only when the main code
 * matched a known type, and null otherwise.
 */
package kr.co.telvonix.bizlogic.domain;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

public class NioError {
    /**
     * Copied from the packet's data packet for every error packet parsed, even when no type
     * matched.
     */
    protected short m_wMsgID;
    /**
     * Stays null unless the detail code is 504; ERRCD_NONE is never assigned by this class.
     */
    protected ERROR_DETAIL_TYPE errorDetailType;
    protected ERROR_TYPE errorType;
    /**
     * Set by whichever lookup matched last and tells the caller how to react, e.g. ERRCD_VERSION
     * (12) gives ALERT_PROGRAM_UPDATE.
     */
    protected EXIT_TYPE exitType;
    protected String errorMessage;

    @Override
    public String toString() {
        return "NioError{"
                + "errorDetailType="
                + errorDetailType
                + ", errorType="
                + errorType
                + ", exitType="
                + exitType
                + ", errorMessage='"
                + errorMessage
                + '\''
                + ", m_wMsgID="
                + m_wMsgID
                + '}';
    }

    public short getM_wMsgID() {
        return m_wMsgID;
    }

    public ERROR_DETAIL_TYPE getErrorDetailType() {
        return errorDetailType;
    }

    public ERROR_TYPE getErrorType() {
        return errorType;
    }

    public EXIT_TYPE getExitType() {
        return exitType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Codes for the main error, matched by numeric value in initTypeFromValue and not by ordinal,
     * so the order here does not matter. 504 also appears as a detail code; which meaning applies
     * depends on the body position it was read from.
     */
    public enum ERROR_TYPE {
        ERRCD_FORCE_CLOSE((short) 0xA),      // 10
        ERRCD_PROTOCOL((short) 0xB),        // 11
        ERRCD_VERSION((short) 0xC),        // 12
        ERRCD_DID((short) 0xD),          // 13
        ERRCD_IDPW((short) 0xE),           // 14
        ERRCD_DUPLICATE((short) 0xF),        // 15
        ERRCD_TOKEN((short) 0x10),          // 16
        ERRCD_SETUP_MAIN((short) 0x11),       // 17
        ERRCD_FORCE_INIT((short) 0x12),       // 18
        ERRCD_SVC_EXPIRE((short) 99),    // 99
        ERRCD_FAILED((short) 100),      // 100
        ERRCD_DATABASE((short) 0x65),         // 101
        ERRCD_EXCESS((short) 0x66),       // 102
        ERRCD_NEED_AUTH((short) 0x67),        // 103
        ERRCD_NOT_ONLINE((short) 200),  // 200
        ERRCD_AUTH_DENY((short) 1000),       // 1000
        ERRCD_ENCRYPT((short) 1001),         // 1001
        ERRCD_RECON((short) 1002),           // 1002
        IMERR_ALREADYINUSE((short) 504),  // 504
        ERRCD_ROOM_LOCK((short) 21);  // 21

        public short value;

        ERROR_TYPE(short value) {
            this.value = value;
        }

        public short getValue() {
            return value;
        }
    }

    /**
     * Codes read from the second body entry; 0 means no detail, and the parser skips the lookup
     * for it.
     */
    public enum ERROR_DETAIL_TYPE {
        ERRCD_LOGIN_DUPLICATE((short) 504),  // 504
        ERRCD_NONE((short) 0);  // 0

        public short value;

        ERROR_DETAIL_TYPE(short value) {
            this.value = value;
        }

        public short getValue() {
            return value;
        }
    }

    public enum EXIT_TYPE {
        LOGIN_PAGE, PROGRAM_EXIT, NONE, ALERT, ALERT_PROGRAM_EXIT, ALERT_LOGIN_PAGE,
        LOG_OUT_DATABASE_RESET,
        ALERT_PROGRAM_UPDATE   // 필수 업데이트 알림 받고 종료
    }


    /**
     * Only 504 is recognised: it sets the exit action to NONE and replaces the message, leaving
     * errorType as the main lookup set it. Any other value changes nothing.
     */
    private void initTypeDetailFromValue(short value) {
        if (ERROR_DETAIL_TYPE.ERRCD_LOGIN_DUPLICATE.getValue() == value) {
            exitType = EXIT_TYPE.NONE;
            errorDetailType = ERROR_DETAIL_TYPE.ERRCD_LOGIN_DUPLICATE;
            errorMessage = "로그인 상태 입니다.";
        }
    }


    /**
     * A chain of equality checks on the short code; the first match sets all three fields. An
     * unmatched code, including 0, leaves them null, which the parser reads as failure. Example:
     * 0x12 (18) gives ERRCD_FORCE_INIT with LOG_OUT_DATABASE_RESET.
     */
    private void initTypeFromValue(short value) {
        if (ERROR_TYPE.ERRCD_FORCE_CLOSE.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_PROGRAM_EXIT;
            errorType = ERROR_TYPE.ERRCD_FORCE_CLOSE;
            errorMessage = "서버측에서 연결을 종료했습니다";
        }
        else if (ERROR_TYPE.ERRCD_PROTOCOL.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_PROGRAM_EXIT;
            errorType = ERROR_TYPE.ERRCD_PROTOCOL;
            errorMessage = "통신 프로토콜이 일치하지않습니다\n(최신 프로그램으로 업데이트 해주세요)";
        }
        else if (ERROR_TYPE.ERRCD_VERSION.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_PROGRAM_UPDATE;
            errorType = ERROR_TYPE.ERRCD_VERSION;
            errorMessage = "클라이언트 버전이 일치하지않습니다\n(최신 프로그램으로 업데이트 해주세요)";
        }
        else if (ERROR_TYPE.ERRCD_DID.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_LOGIN_PAGE;
            errorType = ERROR_TYPE.ERRCD_DID;
            errorMessage = "인증되지않은 기기입니다";
        }
        else if (ERROR_TYPE.ERRCD_IDPW.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_LOGIN_PAGE;
            errorType = ERROR_TYPE.ERRCD_IDPW;
            errorMessage = "로그인 아이디 또는 패스워드가 일치하지않습니다.";
        }
        else if (ERROR_TYPE.ERRCD_DUPLICATE.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_LOGIN_PAGE;
            errorType = ERROR_TYPE.ERRCD_DUPLICATE;
            errorMessage = "다른 디바이스에서 로그인했습니다";
        }
        else if (ERROR_TYPE.ERRCD_TOKEN.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_LOGIN_PAGE;
            errorType = ERROR_TYPE.ERRCD_TOKEN;
            errorMessage = "인증 토큰이 만료되었습니다";
        }
        else if (ERROR_TYPE.ERRCD_SETUP_MAIN.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_PROGRAM_UPDATE;
            errorType = ERROR_TYPE.ERRCD_SETUP_MAIN;
            errorMessage = "프로그램을 재설치 바랍니다";
        }
        else if (ERROR_TYPE.ERRCD_FORCE_INIT.getValue() == value) {
            exitType = EXIT_TYPE.LOG_OUT_DATABASE_RESET;
            errorType = ERROR_TYPE.ERRCD_FORCE_INIT;
            errorMessage = "권한자/관리자에 의해 종료되었습니다";
        }
        else if (ERROR_TYPE.ERRCD_SVC_EXPIRE.getValue() == value) {
            exitType = EXIT_TYPE.ALERT_PROGRAM_EXIT;
            errorType = ERROR_TYPE.ERRCD_SVC_EXPIRE;
            errorMessage = "DEMO 서비스 기간이 종료되었습니다";
        }
        else if (ERROR_TYPE.ERRCD_FAILED.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_FAILED;
            errorMessage = "요청 처리를 실패했습니다";
        }
        else if (ERROR_TYPE.ERRCD_DATABASE.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_DATABASE;
            errorMessage = "데이터 처리를 실패했습니다";
        }
        else if (ERROR_TYPE.ERRCD_EXCESS.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_EXCESS;
            errorMessage = "최대치 넘음";
        }
        else if (ERROR_TYPE.ERRCD_NEED_AUTH.getValue() == value) {
            exitType = EXIT_TYPE.NONE;
            errorType = ERROR_TYPE.ERRCD_NEED_AUTH;
            errorMessage = "인증이 필요한 요청입니다";
        }
        else if (ERROR_TYPE.ERRCD_NOT_ONLINE.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_NOT_ONLINE;
            errorMessage = "상대방이 온라인 상태가 아닙니다";
        }
        else if (ERROR_TYPE.ERRCD_AUTH_DENY.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_AUTH_DENY;
            errorMessage = "요청을 처리할 권한이 없습니다";
        }
        else if (ERROR_TYPE.ERRCD_ENCRYPT.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_ENCRYPT;
            errorMessage = "암호화 처리 오류";
        }
        else if (ERROR_TYPE.ERRCD_RECON.getValue() == value) {
            exitType = EXIT_TYPE.NONE;
            errorType = ERROR_TYPE.ERRCD_RECON;
            errorMessage = "다른 IP로 접속 요청";
        }
        else if (ERROR_TYPE.IMERR_ALREADYINUSE.getValue() == value) {
            exitType = EXIT_TYPE.NONE;
            errorType = ERROR_TYPE.IMERR_ALREADYINUSE;
            errorMessage = "기 로그인 상태에서 다시 로그인 요청";
        } else if (ERROR_TYPE.ERRCD_ROOM_LOCK.getValue() == value) {
            exitType = EXIT_TYPE.ALERT;
            errorType = ERROR_TYPE.ERRCD_ROOM_LOCK;
            errorMessage = "대화방 개설자(관리자)가 퇴장하여, \n대화 내용 조회만 가능합니다.";
        }

    }

    /**
     * This is the only way to get an instance, because the constructor is private. It returns null
     * when the packet is not an error packet or its code is unknown, so callers must check for
     * null. The packet itself must not be null, since its sub-service type is read directly.
     */
    public static NioError getNewNioErrorInstance(NioPacket packet) {
        NioError error = new NioError();
        if (error.passorNioError(packet) == true) {
            return error;
        }
        else {
            return null;
        }
    }

    private NioError() {
    }

    /**
     * Returns true only for SSVC_TYPE_ERROR or SSVC_TYPE_ERROR_REP packets whose main code maps to
     * an ERROR_TYPE. For any other sub-service type, or a null one, it returns false without
     * touching the fields.
     */
    private boolean passorNioError(NioPacket packet) {
        boolean bResult = false;

        if (packet.getSubServiceType() != null) {
            switch (packet.getSubServiceType()) {
                case SSVC_TYPE_ERROR_REP:
                case SSVC_TYPE_ERROR: {
                    short error_code = 0;
                    short error_detail_code = 0;
                    // The body size picks the layout: one entry is the main code, two entries are
                    // the main code then the detail code. Any other size leaves both codes at 0,
                    // and since 0 matches no error type the result is false.
                    int listSize = packet.nioDataPacket.getBodyList().size();
                    switch (listSize) {
                        case 1:
                            // The integer data is narrowed to short, so a value outside the short
                            // range wraps before it is compared with the enum codes.
                            error_code =
                                    (short) packet.nioDataPacket.getBodyList().get(0).getIntData();
                            break;
                        case 2:
                            error_detail_code =
                                    (short) packet.nioDataPacket.getBodyList().get(1).getIntData();
                            error_code =
                                    (short) packet.nioDataPacket.getBodyList().get(0).getIntData();
                            break;
                    }
                    // Stored before classification, so it is set even when the method goes on to
                    // return false.
                    this.m_wMsgID = packet.nioDataPacket.m_wMsgID;
                    // The main lookup must run before the detail lookup so that a detail match can
                    // replace its exit action and message. Example: bodies [10, 504] give
                    // ERRCD_FORCE_CLOSE with exit NONE and the detail message.
                    initTypeFromValue(error_code);
                    if (error_detail_code != 0) {
                        initTypeDetailFromValue(error_detail_code);
                    }

                    // Both codes are logged for every error packet, whether or not they matched.
                    LogUtil.e("LOG_TAG",
                            "error code = {} , error detail code = {}", error_code,
                            error_detail_code);

                    // errorType comes only from the main lookup, so a known detail code with an
                    // unknown main code still gives false.
                    if (getErrorType() != null) {
                        bResult = true;
                    }
                }
                break;
            }
        }

        return bResult;
    }

}
