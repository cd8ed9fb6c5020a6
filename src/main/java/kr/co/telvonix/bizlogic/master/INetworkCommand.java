/*
 * Declares the operations a network command object must offer: connecting to and disconnecting
 * from the server, API requests for login, sync, rooms, events, options, company status and user
 * data, and holding one OnActivityPacketResultListener. Only isConnected and
 * getOnActivityPacketResultListener return a value, and every other method is void.
 */
package kr.co.telvonix.bizlogic.master;

import java.util.List;

import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;

public interface INetworkCommand {
    /**
     * Nested enum with three values. Being declared inside an interface makes it implicitly public
     * and static, so it can be used as INetworkCommand.CONMMAND without an instance.
     */
    enum CONMMAND {ADD, DELETE, UPDATE}

    void requestApiGroupSync();

    void requestApiCompanySync();

    void requestApiUserInfo(String infoType, String value);

    void requestApiPin(String roomSeq);

    void requestApiAcaTree(String cpoCode, boolean isDirect);

    void requestApiOptionSync();

    void connectionServer(boolean isAutoLogin);

    /**
     * No-argument overload of connectionServer(boolean isAutoLogin). The interface does not fix
     * which auto-login value it implies, so that is left to each implementation.
     */
    void connectionServer();

    void disConnention();

    boolean isConnected();

    // 설정 변경
    void requestApiOptionUpdate(boolean isAlim, boolean isPreview, boolean isGroupRoom, boolean isPcLogin);

    void requestApiCompanyStatusUpd(String cpoCode, String status);

    void requestApiPasswordEdit(String loginId, String currentPassword, String newPassword);

    void requestApiLogin(String loginId, String loginPassword, String deviceUuid, String pushToken, String autoLoginYn);

    void requestApiAutoLogin();

    void requestApiLogout();

    void requestApiRevision(String cpoCode);

    void requestApiInitialize();

    void requestApiEditRoom(String sSelectedRoomSeq,
                            String aReverseRoomName,
                            boolean activeOtherTalkOut);

    void requestApiExitRoom(String sSelectedRoomSeq, Integer userSeq);

    void requestApiInviteUser(String sSelectedRoomSeq, List<Integer> userSeqList);

    void requestApiOpenRoom(String mRoomName, String mReceiverCpoCode, List<Integer> userSeqList);

    void closeApplication();

    void requestSyncInit();

    void requestApiRoomSync();

    void requestApiRoomInfo(String sSelectedRoomSeq, boolean activeOtherTalkOut);

    /**
     * Takes activeOtherTalkOut as an int, while requestApiRoomInfo and requestApiDeleteEvent take
     * the flag as a boolean.
     */
    void requestApiSyncEvent(String sSelectedRoomSeq, int activeOtherTalkOut, int lastestEventNo);

    /**
     * Same call as the three-argument form, with a sync_count argument added.
     */
    void requestApiSyncEvent(String sSelectedRoomSeq, int activeOtherTalkOut, int lastestEventNo, int sync_count);

    /**
     * msgId is a short rather than an int. The message body, event type, room and extra data are
     * all passed as strings.
     */
    void requestApiEvent(short msgId,
                         String message,
                         String eventType,
                         String roomSeq, String extraData);

    void requestApiReadEvent(String sSelectedRoomSeq, int eventSeq, boolean fromPush);

    void requestApiDeleteEvent(String sSelectedRoomSeq, int eventSeq,
                               boolean isHiddenContents, boolean activeOtherTalkOut);

    void requestApiQueryUserData(String cpoCode, List<String> list);

    void requestPushTokenSet(String pushToken);

    // 사용중 처리
    void requestSetBusyYn(boolean isBusy);

    void requestBusyYn(Integer userSeq);

    /**
     * Getter and setter pair for a single listener slot. Setting a new listener replaces the one
     * held before.
     */
    OnActivityPacketResultListener getOnActivityPacketResultListener();

    void setOnActivityPacketResultListener(OnActivityPacketResultListener activityPacketResultListener);
}
