package kr.co.telvonix.bizlogic.fcm;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.domain.Sticker;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.database.DataAccessObject.DaoRoomInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.GsonUtil;

@SuppressWarnings("ALL")
public class FcmPushMessage implements Serializable {

    /**
     * @brief FCM 푸시 명칭
     */
    private static final String PUSH_KEY_TITLE = "TITLE";
    /**
     * @brief FCM 푸시 발신자 이름
     */
    private static final String PUSH_KEY_SENDER_NAME = "SENDER_NAME";
    /**
     * @brief FCM 푸시 종류
     */
    private static final String PUSH_KEY_TYPE = "TYPE";
    /**
     * @brief FCM 푸시 메시지
     */
    private static final String PUSH_KEY_MESSAGE = "MESSAGE";
    /**
     * @brief FCM 푸시 시퀀스
     */
    private static final String PUSH_KEY_SEQ = "PUSH_SEQ";
    /**
     * @brief 푸시방 시퀀스
     */
    private static final String PUSH_KEY_KEYID = "KEY_ID";
    /**
     * @brief FCM 푸시 사용자 이미지
     */
    private static final String PUSH_KEY_IMAGE = "IMAGE_FILE";
    /**
     * @brief FCM 푸시 안읽음 카운트
     */
    private static final String PUSH_KEY_UNREAD_CNT = "UNREAD_CNT";
    /**
     * @brief FCM 푸시 요청자
     */
    private static final String PUSH_KEY_SENDER_SEQ = "SENDER_SEQ";


    private static final String PUSH_KEY_SUB_KEY_ID = "SUB_KEY_ID";
    /**
     * @brief FCM 푸시 타입 값 : 개별이벤트 푸시
     */
    public static final String PUSH_TYPE_M = "M";
    /**
     * @brief FCM 푸시 타입 값 : 사용자갱신 업데이트
     */
    public static final String PUSH_TYPE_A = "A";
    /**
     * @brief FCM 푸시 타입 값 : 해당방갱신 업데이트
     */
    public static final String PUSH_TYPE_R = "R";
    /**
     * @brief FCM 푸시 타입 값 : 비즈니스 푸시
     */
    public static final String PUSH_TYPE_P = "P";
    /**
     * @brief FCM 푸시 타입 값 : 사용자 목록갱신 업데이트
     */
    public static final String PUSH_TYPE_N = "N";


    /**
     * @brief 로컬 메시지 발송용 키값
     */
    public static final String getLocalMessageKey() {
        // Real and beta builds use different action strings. Senders and receivers should both
        // call this rather than hard-code either value.
        if (NetworkConstants.isReal()) {
            return "kr.co.aca2000.push.RECEIVE";
        } else {
            return "kr.co.aca2000.beta.push.RECEIVE";
        }
    }

    /**
     * @brief Fcm 메시지 키값
     */
    public static String getFcmMessageKey() {
        // Chosen by the same real/beta switch as the local message key, so both keys always come
        // from the same build type.
        if (NetworkConstants.isReal()) {
            return "kr.co.aca2000.fcm.RECEIVE";
        } else {
            return "kr.co.aca2000.beta.fcm.RECEIVE";
        }
    }

    /**
     * @brief FCM 푸시 제목
     */
    String title = null;
    /**
     * @brief FCM 푸시 타입 (M: 푸시, A: 업데이트정보)
     */
    String pushType = null;
    /**
     * @brief FCM 푸시 이름
     */
    String senderName = null;
    /**
     * @brief FCM 푸시 메시지
     */
    String message = null;
    /**
     * @brief FCM 푸시 시퀀스
     */
    String pushSeq = null;
    /**
     * @brief FCM 발생 방 시퀀스
     */
    String roomSeq = null;
    /**
     * @brief FCM 사용자 이미지패쓰
     */
    String imagePath = null;
    /**
     * @brief FCM 메시지 발생 방 안읽음 건 수
     */
    String unReadCnt = null;
    /**
     * @brief FCM 푸시 생성자
     */
    String senderSeq = null;

    /**
     * @brief FCM 푸시 건너뜀 여부
     */
    boolean skip = true;

    /**
     * @param maps map메시지
     * @brief FcmPushMessage 생성자
     */
    public FcmPushMessage(Map<String, String> maps) {
        // Only the title is null-safe and trimmed. Any other key missing from the map leaves its
        // field null.
        title = StringUtil.NVL(maps.get(PUSH_KEY_TITLE)).trim();
        senderName = maps.get(PUSH_KEY_SENDER_NAME);
        pushType = maps.get(PUSH_KEY_TYPE);
        message = maps.get(PUSH_KEY_MESSAGE);
        pushSeq = maps.get(PUSH_KEY_SEQ);
        roomSeq = maps.get(PUSH_KEY_KEYID);
        imagePath = maps.get(PUSH_KEY_IMAGE);
        unReadCnt = maps.get(PUSH_KEY_UNREAD_CNT);
        senderSeq = maps.get(PUSH_KEY_SENDER_SEQ);
        // subKeyId is declared below, but its initializer runs before this body, so the value set
        // here is kept.
        subKeyId = maps.get(PUSH_KEY_SUB_KEY_ID);
        // Both constructors start with skip true. Only setSkip changes it.
        skip = true;
    }


    String subKeyId = null;

    public String getSubKeyId() {
        return subKeyId;
    }

    public void setSubKeyId(String subKeyId) {
        this.subKeyId = subKeyId;
    }

    /**
     * @param eventInfo 푸시이벤트객체
     * @brief FcmPushMessage 생성자
     */
    public FcmPushMessage(EntEventInfo eventInfo) {
        //푸시 타입
        pushType = PUSH_TYPE_M;
        // Built from a stored event rather than a received map. The seqs are converted from their
        // numeric form to strings to match the map-based constructor.
        skip = true;
        //푸시 시퀀스
        pushSeq = String.valueOf(eventInfo.getEventSeq());
        //방 시퀀스
        roomSeq = String.valueOf(eventInfo.getRoomSeq());
        //이벤트 발생자
        senderSeq = String.valueOf(eventInfo.getUserSeq());
        //방 정보
        EntRoomInfo roomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(eventInfo.getRoomSeq());
        //회사코드가 있는 경우
        if (roomInfo.getCompanyCode() != null) {
            // Looks for the sender's active profile within the room's company. unique() returns
            // null when no row matches and throws when more than one does.
            QueryBuilder<EntUserSubInfo> queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            queryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(roomInfo.getCompanyCode()));
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(eventInfo.getUserSeq()));
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            EntUserSubInfo userSubInfo = queryBuilder.unique();
            //사용자 정보가 있는 경우
            if (userSubInfo != null) {
                title = StringUtil.NVL(userSubInfo.getUserName()).trim();
                imagePath = userSubInfo.getEntUserInfo().getProfileImage();
            } else {
                // Sender seq "1" gets the fixed app name as title and sender name. Any other
                // unmatched sender gets a placeholder title and keeps a null sender name.
                if (senderSeq.equals("1")) {//관리자 처리
                    senderName = "학원친구";
                    title = "학원친구";
                    imagePath = null;
                } else {//이외 사용자 처리
                    title = "알수없는 사용자";
                    imagePath = null;
                }
            }
        } else {//회사코드가 없는 경우
            // Rooms without a company code are always shown under the fixed app name, whoever the
            // sender is.
            senderName = "학원친구";
            title = "학원친구";
            imagePath = null;
        }
        //안읽은 메시지 카운트 연산
        QueryBuilder<EntRoomInfo> roomAllQuery = DatabaseManager.getDao().getDaoRoomInfo().queryBuilder();
        // Sums over every active room with unread events, not just this one, so the value is a
        // total across all rooms. For example, rooms with 2 and 5 unread give "7".
        roomAllQuery.where(DaoRoomInfo.Properties.RoomUnReadCount.notEq(0), DaoRoomInfo.Properties.ActiveYN.eq(true));
        List<EntRoomInfo> roomAllList = roomAllQuery.build().list();
        int unReadTotalCnt = 0;
        for (EntRoomInfo con : roomAllList) {
            LogUtil.e("FcmPushMessage", roomInfo.toString());
            unReadTotalCnt += con.getRoomUnReadCount();
        }
        unReadCnt = String.valueOf(unReadTotalCnt);
        //푸시 메시지가 스티커인 경우 처리해준다.
        if (EntEventInfo.TYPE_EVENT.IMOTICON.getValue().equals(eventInfo.getEventType())) {

            try {
                // The sticker payload is JSON. A malformed or null payload, or a null sticker, is
                // caught and falls back to the bare label.
                message = "(스티커) " + GsonUtil.getGSonBuilder().create().fromJson(eventInfo.getEventMessage(), Sticker.class).getChat();
            } catch (Exception e) {
                message = "(스티커)";
            }
            //파일 이벤트 처리
        } else if (EntEventInfo.TYPE_EVENT.FILE.getValue().equals(eventInfo.getEventType())) {
            // File events show a fixed label instead of their event message.
            message = "첨부파일";
        } else if (EntEventInfo.TYPE_EVENT.MASS_TEXT.getValue().equals(eventInfo.getEventType())) {
            // Mass-text events take their text from the additional message, not the event message.
            message = EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventInfo.getAddMessage().getBytes());
        } else {
            message = EmoticonUtil.getInstance().stringByReplacingWithEmoticon(eventInfo.getEventMessage().getBytes());
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPushSeq() {
        return pushSeq;
    }

    public void setPushSeq(String pushSeq) {
        this.pushSeq = pushSeq;
    }

    public String getRoomSeq() {
        return roomSeq;
    }

    public void setRoomSeq(String roomSeq) {
        this.roomSeq = roomSeq;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(String unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public String getSenderSeq() {
        return senderSeq;
    }

    public void setSenderSeq(String senderSeq) {
        this.senderSeq = senderSeq;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    @Override
    public String toString() {
        return "FcmPushMessage{" +
                "title='" + title + '\'' +
                ", pushType='" + pushType + '\'' +
                ", senderName='" + senderName + '\'' +
                ", message='" + message + '\'' +
                ", pushSeq='" + pushSeq + '\'' +
                ", roomSeq='" + roomSeq + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", unReadCnt='" + unReadCnt + '\'' +
                ", senderSeq='" + senderSeq + '\'' +
                ", skip=" + skip +
                ", subKeyId='" + subKeyId + '\'' +
                '}';
    }
}
