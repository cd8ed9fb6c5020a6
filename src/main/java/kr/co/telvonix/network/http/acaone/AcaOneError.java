/*
 * Gives every error code a named enum constant carrying its int value, grouped in hundreds, and
 * adds two static lookups over it. getErrorMessage(int) turns a received code into its constant,
 * and getErrorMessage(ERROR_TYPE, String) turns a constant into a fixed Korean message, falling
 * back to the caller's text. The two chain, so getErrorMessage(getErrorMessage(601), msg) yields
 * the ERR_POINT_LOW text. Both lookups are hand-written if chains, so the enum and both chains
 * have to be edited together.
 */
package kr.co.telvonix.network.http.acaone;

// 에러 코드 표현시 사용
public class AcaOneError {

    /**
     * Each constant's code is distinct, so the int lookup finds at most one match. A constant
     * added here without a branch in both lookups comes back as ERR_FAILED from the int lookup and
     * as the fallback text from the message lookup.
     */
    public enum ERROR_TYPE {
        /**
         * 0 belongs to ERR_OK alone; every other code is at least 100.
         */
        ERR_OK(0),
        ERR_PARAM(100),
        ERR_MATCH(101),
        ERR_ROLE(102),
        ERR_LIMIT(103),
        ERR_LOG_IN(200),
        ERR_AUTH(201),
        ERR_ACA_AUTH(202),
        ERR_ROLE_AUTH(203),
        ERR_PW_CHANGE(204),
        ERR_DB(300),
        ERR_DB_DUP(301),
        ERR_DB_NOT_FOUND(302),
        ERR_SYSTEM(500),
        // 포인트 관련
        ERR_POINT(600),
        ERR_POINT_LOW(601),
        ERR_POINT_DENY(602),
        ERR_POINT_MAX(603),
        // 수납 관련
        ERR_REMAKE_DENY(610), // 수납 미납재생성 불가
        ERR_CANCEL_DENY(611), // 수납 수납취소 불가

        ERR_ARS_OVERHIT(701),         //	ARS인증요청 했으나 응답이 없습니다.
        ERR_MSGUSER_EXIST(702),            //	이미 다른 학생의 보호자로 등록되어 있습니다.
        ERR_LEAVE_RSVR_HASUNPAID(703),    //	퇴원처리 중 수강예정인 수업에 미납이 존재하여 실패되었습니다.

        ERR_COURSE_DUR_CHANGED(704),         //	수강이력이 변경 또는 삭제되어 취소할 수 없습니다.
        ERR_COURSE_INVALID(705),                //	기존 수업이 종강 또는 삭제되어 취소할 수 없습니다.
        ERR_COURSE_HAS_DATA(706),                //	해당 수업에 대한 기록이 있어 수강정보를 삭제할 수 없습니다.

        ERR_ATTEND_OK_NOMSG(707),                //  출결은 저장되었지만, 메시지는 전송되지 않았습니다.
        ERR_COUNSEL_RES_NOPERM(708),        // 해당 상담 요청에 대한 기록 권한이 없습니다.
        ERR_COUNSEL_EDIT_NOPERM(709),        // 해당 항목에 대한 수정/삭제 권한이 없습니다.
        ERR_MASSUP_INVALID_EXCEL(710),    // 올바른 엑셀 양식이 아닙니다.

        ERR_EXP(900),
        ERR_NO_END(901),
        ERR_FAILED(999);

        /**
         * Numeric code set once by the constructor; both lookups read it through getValue when
         * comparing.
         */
        int value;

        ERROR_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Checks the constants in declaration order and returns the first whose code equals value,
         * so 703 gives ERR_LEAVE_RSVR_HASUNPAID; it never returns null.
         */
        public static ERROR_TYPE getErrorMessage(int value) {
            if (ERR_OK.getValue() == value) return ERR_OK;
            if (ERR_PARAM.getValue() == value) return ERR_PARAM;
            if (ERR_MATCH.getValue() == value) return ERR_MATCH;
            if (ERR_ROLE.getValue() == value) return ERR_ROLE;
            if (ERR_LIMIT.getValue() == value) return ERR_LIMIT;
            if (ERR_LOG_IN.getValue() == value) return ERR_LOG_IN;
            if (ERR_AUTH.getValue() == value) return ERR_AUTH;
            if (ERR_ACA_AUTH.getValue() == value) return ERR_ACA_AUTH;
            if (ERR_ROLE_AUTH.getValue() == value) return ERR_ROLE_AUTH;
            if (ERR_PW_CHANGE.getValue() == value) return ERR_PW_CHANGE;
            if (ERR_DB.getValue() == value) return ERR_DB;
            if (ERR_DB_DUP.getValue() == value) return ERR_DB_DUP;
            if (ERR_DB_NOT_FOUND.getValue() == value) return ERR_DB_NOT_FOUND;
            if (ERR_SYSTEM.getValue() == value) return ERR_SYSTEM;

            if (ERR_POINT.getValue() == value) return ERR_POINT;
            if (ERR_POINT_LOW.getValue() == value) return ERR_POINT_LOW;
            if (ERR_POINT_DENY.getValue() == value) return ERR_POINT_DENY;
            if (ERR_POINT_MAX.getValue() == value) return ERR_POINT_MAX;

            if (ERR_REMAKE_DENY.getValue() == value) return ERR_REMAKE_DENY;
            if (ERR_CANCEL_DENY.getValue() == value) return ERR_CANCEL_DENY;

            if (ERR_ARS_OVERHIT.getValue() == value) return ERR_ARS_OVERHIT;
            if (ERR_MSGUSER_EXIST.getValue() == value) return ERR_MSGUSER_EXIST;
            if (ERR_LEAVE_RSVR_HASUNPAID.getValue() == value) return ERR_LEAVE_RSVR_HASUNPAID;
            if (ERR_COURSE_DUR_CHANGED.getValue() == value) return ERR_COURSE_DUR_CHANGED;
            if (ERR_COURSE_INVALID.getValue() == value) return ERR_COURSE_INVALID;
            if (ERR_COURSE_HAS_DATA.getValue() == value) return ERR_COURSE_HAS_DATA;
            if (ERR_ATTEND_OK_NOMSG.getValue() == value) return ERR_ATTEND_OK_NOMSG;

            if (ERR_COUNSEL_RES_NOPERM.getValue() == value) return ERR_COUNSEL_RES_NOPERM;
            if (ERR_COUNSEL_EDIT_NOPERM.getValue() == value) return ERR_COUNSEL_EDIT_NOPERM;
            if (ERR_MASSUP_INVALID_EXCEL.getValue() == value) return ERR_MASSUP_INVALID_EXCEL;

            if (ERR_EXP.getValue() == value) return ERR_EXP;
            if (ERR_NO_END.getValue() == value) return ERR_NO_END;
            if (ERR_FAILED.getValue() == value) return ERR_FAILED;

            // Any code with no constant, such as 42 or -1, ends here as ERR_FAILED, so an unknown
            // code cannot be told apart from a real 999.
            return ERR_FAILED;
        }

        /**
         * Returns the fixed message for the given type by identity comparison. ERR_FAILED, a null
         * errorType and any constant without a branch skip every check and return failedMsg
         * unchanged, which may itself be null.
         */
        public static String getErrorMessage(ERROR_TYPE errorType, String failedMsg) {
            // This text, like the two payment texts further down, holds tab characters that reach
            // the caller as they are.
            if (ERR_OK == errorType) return "일반\t요청 성공\t없음";

            if (ERR_PARAM == errorType) return "요청 파라메터 오류";
            if (ERR_MATCH == errorType) return "정보가 일치하지 않습니다";

            if (ERR_ROLE == errorType) return "레벨 오류";
            if (ERR_LIMIT == errorType) return "제한 초과 오류";

            if (ERR_LOG_IN == errorType) return "로그인 오류";
            if (ERR_AUTH == errorType) return "해당 요청에 대한 권한이 없습니다";

            if (ERR_ACA_AUTH == errorType) return "학원 권한 오류";
            if (ERR_ROLE_AUTH == errorType) return "사용자의 권한이 요청의 레벨에 맞지 않음";

            if (ERR_PW_CHANGE == errorType) return "비밀번호를 변경이 필요합니다";

            if (ERR_DB == errorType) return "데이터베이스 오류 발생";
            if (ERR_DB_DUP == errorType) return "중복된 정보가 이미 존재합니다";
            if (ERR_DB_NOT_FOUND == errorType) return "해당 정보가 존재하지 않습니다";

            if (ERR_SYSTEM == errorType) return "시스템 오류 발생";

            if (ERR_POINT == errorType) return "포인트 처리 예외 상황 발생";
            if (ERR_POINT_LOW == errorType) return "요청 포인트 대비 전여 포인트 부족";
            if (ERR_POINT_DENY == errorType) return "포인트 사용 권한이 없습니다";
            if (ERR_POINT_MAX == errorType) return "포인트 등록 최대치 오류";

            if (ERR_REMAKE_DENY == errorType) return "\t수납\t미납재생성 불가";
            if (ERR_CANCEL_DENY == errorType) return "수납\t수납취소 불가";

            // Messages for the 7xx codes match, up to a final period, the Korean comments beside
            // their constants.
            if (ERR_ARS_OVERHIT == errorType) return "ARS인증요청 했으나 응답이 없습니다";
            if (ERR_MSGUSER_EXIST == errorType) return "이미 다른 학생의 보호자로 등록되어 있습니다.";
            if (ERR_LEAVE_RSVR_HASUNPAID == errorType) return "퇴원처리 중 수강예정인 수업에 미납이 존재하여 실패되었습니다.";

            if (ERR_COURSE_DUR_CHANGED == errorType) return "수강이력이 변경 또는 삭제되어 취소할 수 없습니다.";
            if (ERR_COURSE_INVALID == errorType) return "기존 수업이 종강 또는 삭제되어 취소할 수 없습니다.";
            if (ERR_COURSE_HAS_DATA == errorType) return "해당 수업에 대한 기록이 있어 수강정보를 삭제할 수 없습니다.";

            if (ERR_ATTEND_OK_NOMSG == errorType) return "출결은 저장되었지만, 메시지는 전송되지 않았습니다.";
            if (ERR_COUNSEL_RES_NOPERM == errorType) return "해당 상담 요청에 대한 기록 권한이 없습니다.";
            if (ERR_COUNSEL_EDIT_NOPERM == errorType) return "해당 항목에 대한 수정/삭제 권한이 없습니다.";
            if (ERR_MASSUP_INVALID_EXCEL == errorType) return "올바른 엑셀 양식이 아닙니다.";
            
            // The 9xx messages; ERR_FAILED has no text of its own and falls through to failedMsg.
            if (ERR_EXP == errorType) return "요청 실행중 예외 현상 발생";
            if (ERR_NO_END == errorType) return "응답이 지정되지 않음";

            if (ERR_FAILED == errorType) ;

            return failedMsg;
        }
    }
}
