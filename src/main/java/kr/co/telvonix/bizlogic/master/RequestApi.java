/*
 * Turns each public request into a packet from the inherited NioPacketGenerator and sends it
 * through the shared BaseNetworkCore, and also connects and disconnects that core. The constructor
 * registers the object as the core's network handler, so incoming data flows back to the subclass.
 * Every send goes through sendToPacket, which keeps failed packets in a queue and retries them,
 * oldest first, before the next request. Sync requests read their starting point from
 * SyncTimeStorage, which NetworkMaster updates as responses arrive.
 */
package kr.co.telvonix.bizlogic.master;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.SyncTimeStorage;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.core.BaseNetworkCore;
import kr.co.telvonix.network.handler.AbstractNetworkHandle;
import kr.co.telvonix.network.packet.NetworkException;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;
import kr.co.telvonix.network.packet.message.NioPacketGenerator;

public abstract class RequestApi extends NioPacketGenerator implements AbstractNetworkHandle.NetworkDataHandler, INetworkCommand {
    public final String LOG_TAG = RequestApi.class.getSimpleName();
    /**
     * Shared core singleton; every request and connection call in this class goes through it.
     */
    protected BaseNetworkCore NetworkCore;
    /**
     * This class never changes this public flag. NetworkMaster sets it on the inter-protocol
     * response and clears it on close.
     */
    public boolean isInitialize = false;
    /**
     * Holds packets whose send threw NetworkException, in their original order, until sendToPacket
     * drains them.
     */
    private Queue<NioPacket> NioPacketQueue;
    /**
     * Kept between calls so connectionServer(boolean) can reconnect without rebuilding the server
     * info.
     */
    private NetworkConnectionInfo appConnectionInfo;

    public RequestApi() {
        NetworkCore = BaseNetworkCore.getInstance();
        // Registers this object to receive the handler's connection events and packets.
        NetworkCore.getNetworkHandler().setHandler(this);
        NioPacketQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public void disConnention() {
        LogUtil.e(LOG_TAG, "disConnection !! ");
        NetworkCore.getNetworkHandler().stopSession();
    }

    @Override
    public boolean isConnected() {
        return NetworkCore.isConnected();
    }

    @Override
    public void connectionServer() {
        // Does nothing while connected. Otherwise it always builds and initializes fresh
        // connection info.
        if (!NetworkCore.isConnected()) {
            appConnectionInfo = new NetworkConnectionInfo();
            appConnectionInfo.init();
            NetworkCore.connect(appConnectionInfo);
        }
    }

    @Override
    public void connectionServer(boolean forcinglyConnect) {
        // Example: when disconnected, not forcing, with earlier info that already has server info,
        // that info is reused without init. Forcing always builds new info and reconnects, even
        // while connected.
        if (!NetworkCore.isConnected() || forcinglyConnect) {
            if (appConnectionInfo == null || forcinglyConnect) {
                appConnectionInfo = new NetworkConnectionInfo();
            }
            if (!appConnectionInfo.isServerInfo())
                appConnectionInfo.init();
            NetworkCore.connect(appConnectionInfo);
        }
    }

    @Override
    public void requestApiInitialize() {
        sendToPacket(getInterProtocol());
    }

    @Override
    public void requestApiLogin(String loginId, String loginPassword, String deviceUuid, String pushToken, String autoLoginYn) {
        // The password is saved before the login packet is sent, so it is stored even if the send
        // fails and the packet is queued.
        AppConfigStorage.getInstance().saveSessinPassword(loginPassword);
        sendToPacket(getLogin(loginId, loginPassword, deviceUuid, pushToken, autoLoginYn));
    }

    @Override
    public void requestPushTokenSet(String tokenId) {
        sendToPacket(getPushTokenSet(tokenId));
    }

    @Override
    public void requestApiLogout() {
        sendToPacket(getLogout());
    }

    @Override
    public void requestSyncInit() {
        // Each sync request passes the stored time for its own kind, read from SyncTimeStorage
        // when the request is built.
        sendToPacket(getCommandSync().getSyncInit(SyncTimeStorage.getSyncInitTime()));
    }

    @Override
    public void requestApiCompanySync() {
        sendToPacket(getCommandSync().getSyncComp(SyncTimeStorage.getCompanySyncTime(), NetworkConstants.APP_COMPANY_GROUP_CODE, 1));
    }

    @Override
    public void requestApiGroupSync() {
        sendToPacket(getCommandSync().getSyncGroup(SyncTimeStorage.getGroupSyncTime(), NetworkConstants.APP_COMPANY_GROUP_CODE, 1));
    }

    @Override
    public void requestApiRoomSync() {
        sendToPacket(getCommandSync().getSyncRoom(SyncTimeStorage.getRoomSyncTime(), NetworkConstants.APP_COMPANY_GROUP_CODE, 1));
    }

    @Override
    public void requestApiOptionSync() {
        sendToPacket(getCommandOption().getOptionInfo());
    }

    @Override
    public void requestApiRoomInfo(String roomKey, boolean value) {
        // The boolean becomes the protocol's Y/N flag; requestApiReadEvent does the same with
        // roomJoin.
        sendToPacket(getCommandRoom().getRoomInfo(roomKey, value ? AbstractNimMessage.ENUM_TYPE_YN.Y : AbstractNimMessage.ENUM_TYPE_YN.N));
    }

    @Override
    public void requestApiEditRoom(String roomKey, String roomName, boolean status) {
        // roomName goes through EmoticonUtil.eraseEmojis first, while requestApiOpenRoom sends its
        // name unchanged.
        sendToPacket(getCommandRoom().getRoomUpd(roomKey, EmoticonUtil.getInstance().eraseEmojis(roomName), status));
    }

    @Override
    public void requestApiOpenRoom(String roomType, String roomName, List<Integer> userList) {
        sendToPacket(getCommandRoom().getRoomOpen(roomType, roomName, userList));
    }

    @Override
    public void requestApiExitRoom(String roomKey, Integer chatKey) {
        sendToPacket(getCommandRoom().getRoomExit(roomKey, chatKey));
    }

    @Override
    public void requestApiEvent(short msgId, String message, String eventType, String roomSeq, String extraData) {
        NioPacket nioPacket = getCommandEvent().getEventSend(roomSeq, eventType, message, extraData);
        // The caller's msgId replaces the message ID the generator set.
        nioPacket.nioDataPacket.m_wMsgID = msgId;
        sendToPacket(nioPacket);
    }

    @Override
    public void requestApiSyncEvent(String roomCode, int chatId, int searchTerm) {
        sendToPacket(getCommandEvent().getEventInfo(roomCode, chatId, searchTerm));
    }

    @Override
    public void requestApiSyncEvent(String roomCode, int backMessageCount, int frontMessageCount, int lastReadChatId) {
        sendToPacket(getCommandEvent().getEventInfo(roomCode, backMessageCount, frontMessageCount, lastReadChatId));
    }

    @Override
    public void requestApiReadEvent(String roomKey, int chatKey, boolean roomJoin) {
        sendToPacket(getCommandEvent().getEventRead(roomKey, chatKey, roomJoin ? AbstractNimMessage.ENUM_TYPE_YN.Y : AbstractNimMessage.ENUM_TYPE_YN.N));
    }

    @Override
    public void requestApiDeleteEvent(String roomKey, int chatKey, boolean roomJoin, boolean isForced) {
        sendToPacket(getCommandEvent().getEventDel(roomKey, chatKey, roomJoin, isForced));
    }

    @Override
    public void requestApiUserInfo(String infoType, String value) {
        sendToPacket(getInfoUpdate(infoType, value));
    }

    @Override
    public void requestApiInviteUser(String roomKey, List<Integer> userList) {
        sendToPacket(getCommandRoom().getInvite(roomKey, userList));
    }

    @Override
    public void requestApiOptionUpdate(boolean isAlim, boolean isPreview, boolean isGroupRoom, boolean isPcLogin) {
        sendToPacket(getCommandOption().getOptionUpd(isAlim, isPreview, isGroupRoom, isPcLogin));
    }

    @Override
    public void requestApiPin(String pin) {
        sendToPacket(getCommandService().getPin(pin));
    }

    @Override
    public void requestApiCompanyStatusUpd(String cpoCode, String status) {
        sendToPacket(getCommandAcaService().getAcaCompanyStatusUpd(cpoCode, status));
    }

    @Override
    public void requestApiRevision(String cpoCode) {
        sendToPacket(getCommandAcaService().getAcaRevision(cpoCode));
    }

    @Override
    public void requestApiQueryUserData(String cpoCode, List<String> userKeyList) {
        sendToPacket(getCommandQuery().getQueryUserData(cpoCode, userKeyList));
    }

    @Override
    public void requestBusyYn(Integer userSeq) {
        sendToPacket(getBusyYN(userSeq));
    }

    @Override
    public void requestSetBusyYn(boolean isBusy) {
        sendToPacket(setBusyYN(isBusy));
    }

    @Override
    public void requestApiAutoLogin() {
    }

    @Override
    public void requestApiAcaTree(String cpoCode, boolean isDirect) {
        sendToPacket(getCommandAcaService().getAcaTree(cpoCode, isDirect));
    }

    @Override
    public void requestApiPasswordEdit(final String loginId, String currentPassword, final String newPassword) {
        sendToPacket(getCommandService().getPasswordUpd(loginId, currentPassword, newPassword));
    }

    /**
     * A NetworkException does not reach the caller. The packet is queued instead and sent again,
     * in order, before the next request.
     */
    private synchronized void sendToPacket(NioPacket packet) {
        // The method lock keeps the queue drain and the new send in one sequence across threads.
        try {
            while (!NioPacketQueue.isEmpty()) {
                // peek comes before poll, so a packet leaves the queue only after its send
                // returns, and a throw keeps it at the head. Example: with queue [A] and new
                // packet B, if A throws the queue becomes [A, B]. The next call with C then sends
                // A, B and C in that order.
                NetworkCore.sendToMessage(NioPacketQueue.peek());
                NioPacketQueue.poll();
            }
            NetworkCore.sendToMessage(packet);
        } catch (NetworkException e) {
            // When an earlier queued packet throws, the new packet is appended behind the rest
            // without being tried.
            NioPacketQueue.add(packet);
        }
    }

    public boolean isNextPacket() {
        // True while failed packets wait. Within this class they are retried only when another
        // request goes through sendToPacket.
        return !NioPacketQueue.isEmpty();
    }

}
