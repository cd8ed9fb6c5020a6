/*
 * Builds chat requests and passes each one to the NetworkMaster singleton, converting the room
 * sequence to a string along the way. Message text and extra data have emojis removed before the
 * send event goes out. The file, sync, read, delete, room-info, open and invite requests forward
 * their arguments almost unchanged. Two helpers are separate from the network path: one finds a
 * code point in a fixed emoji range, and the other decodes four-digit hex groups. The class holds
 * only constants, so its calls can be made in any order.
 */
package kr.co.telvonix.nim.chatting.process;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.database.entity.EntEventInfo;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.network.common.LogUtil;

public class MessageReqUtil {
    /**
     * Inclusive bounds of the searched range, U+1F300 through U+1F5FF.
     */
    private final int emojiStartCodePoint = 0x1F300;
    private final int emojiEndCodePoint = 0x1F5FF;
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Returns the first char position at or after index whose code point is in the range, or -1 if
     * there is none. For example, U+1F30D starting at char 2 gives 2. A negative index throws.
     */
    public int isStringContainsEmoji(String value, int index){
        for (int i = index; i < value.length(); i++) {
            int cp = value.codePointAt(i);
            if (cp >= emojiStartCodePoint && cp <= emojiEndCodePoint)
                return i;
        }
        return -1;
    }

    /**
     * roomSeq must not be null, because its toString is called when the request is sent.
     */
    public void reqMessage(Long roomSeq, String message, short messageID, String eventType, String extraData){
        LogUtil.e(LOG_TAG, "roomSeq = {}, message = {}, messageId = {}, type = {}, addMessage = {}", roomSeq, message, messageID, eventType, extraData);
        message = EmoticonUtil.getInstance().eraseEmojis(message);
        extraData = EmoticonUtil.getInstance().eraseEmojis(extraData);
        NetworkMaster.getInstance().requestApiEvent(messageID, message, eventType, roomSeq.toString(), extraData);
    }

    /**
     * Reads the input four hex digits at a time and turns each group into one char, so "00410042"
     * gives "AB". Digits left over after the last full group are dropped, empty input returns
     * null, and a group that is not hex throws NumberFormatException.
     */
    public static String UnicodeToString ( String unicode ){
        String str = null;
        String tmp = null;

        for ( int i = 0; i < unicode.length(); i ++ ){
            if(tmp==null){
                tmp = String.valueOf(unicode.charAt(i));
            } else{
                tmp += unicode.charAt(i);
            }

            if(i%4==3){
                if ( tmp != null ){
                    if(str==null){
                        str = String.valueOf((char)( Integer.valueOf ( tmp ,16) . intValue ()));
                    } else{
                        str += String.valueOf((char)( Integer.valueOf ( tmp ,16) . intValue ()));
                    }
                }
                tmp = null;
            }
        }
        return str ;
    }
    public void reqMoreMessage(Long roomSeq, int startMessageSeq, int direction ) {
        NetworkMaster.getInstance().requestApiSyncEvent(roomSeq.toString(), startMessageSeq, direction);
    }
    public void reqMoreMessage(Long roomSeq, int startMessageSeq, int direction, int countLimit ) {
        NetworkMaster.getInstance().requestApiSyncEvent(roomSeq.toString(), startMessageSeq, direction, countLimit);
    }
    public void reqReadMessage(Long roomSeq, int lastSeq, boolean isReq) {
        NetworkMaster.getInstance().requestApiReadEvent(roomSeq.toString(), lastSeq, isReq);
    }
    public void reqDeleteMessage(Long roomSeq, int messageSeq, boolean isSync, boolean isClear) {
        NetworkMaster.getInstance().requestApiDeleteEvent(roomSeq.toString(), messageSeq, isSync, isClear);
    }
    public void reqGetRoomInfo(Long roomSeq) {
        NetworkMaster.getInstance().requestApiRoomInfo(roomSeq.toString(), true);
    }
    public void reqOpenRoom(String userList, List<Integer> inviteList) {
        NetworkMaster.getInstance().requestApiOpenRoom(userList, "", inviteList);
    }
    public void reqInviteUsers(EntRoomInfo ent, ArrayList<Integer> inviteList) {
        NetworkMaster.getInstance().requestApiInviteUser(ent.getRoomSeq().toString(), inviteList);
    }
    /**
     * Sends the path as the event body with the FILE type and empty extra data, and unlike
     * reqMessage it does not remove emojis.
     */
    public void reqFile(Long roomSeq, String path, short messageId) {
        String type = EntEventInfo.TYPE_EVENT.FILE.getValue();
        NetworkMaster.getInstance().requestApiEvent(messageId, path, type, roomSeq.toString(), "");
    }




}
