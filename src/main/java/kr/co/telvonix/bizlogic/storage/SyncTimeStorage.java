/*
 * Stores the last received synchronisation values for init, room, group, company and refresh as
 * strings in shared preferences through static accessors. Each getter returns an empty string when
 * nothing is saved. Each setter passes on the boolean result of SharedPreferencesUtil.putString.
 */
package kr.co.telvonix.bizlogic.storage;

import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;

/**
 * 수신한 동기화 값을 저장한다.
 */
public class SyncTimeStorage {
    /**
     * Preference key names; changing one makes the previously saved value unreadable, so the next
     * read returns the empty default.
     */
    private static String KEY_SYNC_INIT = "sync_init";
    private static String KEY_ROOM_SYNC = "sync_room";
    private static String KEY_GROUP_SYNC = "sync_group";
    private static String KEY_COMPANY_SYNC = "sync_company";
    private static String KEY_REFRESH_SYNC = "sync_refresh";

    public static final int ROOM_SYNC_VERSION = 1;
    public static final int GROUP_SYNC_VERSION = 1;
    public static final int COMPANY_SYNC_VERSION = 1;

    public static String getSyncInitTime(){
        return SharedPreferencesUtil.getString(KEY_SYNC_INIT, "");
    }

    public static String getRoomSyncTime(){
        return SharedPreferencesUtil.getString(KEY_ROOM_SYNC, "");
    }

    public static String getGroupSyncTime(){
        return SharedPreferencesUtil.getString(KEY_GROUP_SYNC, "");
    }

    public static String getCompanySyncTime(){
        return SharedPreferencesUtil.getString(KEY_COMPANY_SYNC, "");
    }

    public static boolean setSyncInitTime(String time){
        return SharedPreferencesUtil.putString(KEY_SYNC_INIT, time);
    }

    public static boolean setRoomSyncTime(String time){
        return SharedPreferencesUtil.putString(KEY_ROOM_SYNC, time);
    }

    public static boolean setGroupSyncTime(String time){
        return SharedPreferencesUtil.putString(KEY_GROUP_SYNC, time);
    }

    public static boolean setCompanySyncTime(String time){
        return SharedPreferencesUtil.putString(KEY_COMPANY_SYNC, time);
    }

    public static boolean setRefreshSyncTime(String time){
        return SharedPreferencesUtil.putString(KEY_REFRESH_SYNC, time);
    }

    public static String getRefreshSyncTime(){
        return SharedPreferencesUtil.getString(KEY_REFRESH_SYNC, "");
    }

    /**
     * Blanks the init, room, group and company values by writing empty strings; the refresh value
     * is not reset and keeps its last saved string.
     */
    public static void resetAllSyncTime(){
        setSyncInitTime("");
        setRoomSyncTime("");
        setGroupSyncTime("");
        setCompanySyncTime("");
    }
}
