/*
 * Reads and writes user option values in shared preferences through one lazily created instance,
 * using each OPTION_MENU constant's name as its preference key. Getters fall back to a fixed
 * default when a key was never written. resetOption writes those same defaults explicitly, so
 * after a reset the keys it covers read exactly as on a fresh install. Most options are booleans;
 * PASSWORD is a string and FONT_SIZE an int.
 */
package kr.co.telvonix.bizlogic.storage;

import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;

/**
 * 옵션관련 정보를 가지고 있는다.
 */
public class OptionStorage {
    /**
     * 옵션 설정 항목
     */
    public enum OPTION_MENU {
        /**
         * Each constant's name() is the stored key, so renaming or removing a constant strands the
         * value saved under the old name; no ordinal is stored here, so reordering does not affect
         * saved values.
         */
        GROUP_PUSH, // 단체방 푸쉬 ON/OFF
        VIBRATOR, // 진동설정 ON/OFF
        SOUND, // 소리 ON/OFF
        SCREEN_OFF_PUSH, // 화면꺼짐 푸쉬 ON/OFF
        POPUP, // 팝업 ON/OFF
        PREVIEW, // 미리보기 ON/OFF
        PUSH_ALIM, // 공통 푸쉬 ON/OFF
        ENTER, // 엔터키 ON/OFF
        PASSWORD, // 비밀번호
        PASSWORD_SET, // 비밀번호 설정 여부
        INITIALIZE,
        MEM_SYNC_DATE,
        ALIM_ON_OFF, // 알림 on/off 선택 항목 추가
        PC_LOGIN, // PC 로그인 정보 (참여자 알림창에 표시 여부 사용)

        FONT_SIZE,   // 글자 크기
        NETWORK_DATA,
        GROUP_EXPAND    // 조직도 그룹 펼치기

    }

    private static OptionStorage Instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances; unlike AcaStorage,
     * nothing here calls SharedPreferencesUtil.init.
     */
    public synchronized static OptionStorage getInstance(){
        if(Instance == null){
            Instance = new OptionStorage();
        }

        return Instance;
    }

    /** 옵션정보 초기화 */
    public void resetOption(){
        // Every value written here equals the fallback its getter uses, for example ENTER false
        // and PUSH_ALIM true; FONT_SIZE and GROUP_EXPAND are not written and keep whatever was
        // saved before.
        SharedPreferencesUtil.putBoolean(OPTION_MENU.GROUP_PUSH.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.VIBRATOR.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.SOUND.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.SCREEN_OFF_PUSH.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.POPUP.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.PREVIEW.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.PUSH_ALIM.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.ENTER.name(), false);
        // Resetting empties the saved password and sets PASSWORD_SET to false, so
        // isPasswordSetCheck then reports false.
        SharedPreferencesUtil.putString(OPTION_MENU.PASSWORD.name(), "");
        SharedPreferencesUtil.putBoolean(OPTION_MENU.PASSWORD_SET.name(), false);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.INITIALIZE.name(), true);
        // MEM_SYNC_DATE is kept as a boolean flag despite its name and is read back by
        // isMemSyncCheck.
        SharedPreferencesUtil.putBoolean(OPTION_MENU.MEM_SYNC_DATE.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.ALIM_ON_OFF.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.PC_LOGIN.name(), true);
        SharedPreferencesUtil.putBoolean(OPTION_MENU.NETWORK_DATA.name(), false);
    }

    public boolean isGroupPush(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.GROUP_PUSH.name(), true);
    }

    public boolean isVibrator(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.VIBRATOR.name(), true);
    }

    public boolean isSound(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.SOUND.name(), true);
    }

    public boolean isScreenOffPush(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.SCREEN_OFF_PUSH.name(), true);
    }

    public boolean isPopup(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.POPUP.name(), true);
    }

    public boolean isPreView(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.PREVIEW.name(), true);
    }

    public boolean isPushAlim(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.PUSH_ALIM.name(), true);
    }

    public boolean isEnter(){
        // ENTER, PASSWORD_SET and NETWORK_DATA default to false; every other boolean getter in
        // this class defaults to true.
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.ENTER.name(), false);
    }

    public boolean isAlimOnOffCheck(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.ALIM_ON_OFF.name(), true);
    }

    public boolean isInitialCheck(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.INITIALIZE.name(), true);
    }

    public boolean isMemSyncCheck(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.MEM_SYNC_DATE.name(), true);
    }

    public void setPasswordSet(boolean isPwSet){
        SharedPreferencesUtil.putBoolean(OPTION_MENU.PASSWORD_SET.name(), isPwSet);
    }

    public boolean isPasswordSetCheck(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.PASSWORD_SET.name(), false);
    }

    public boolean isPcLoginCheck(){
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.PC_LOGIN.name(), true);
    }

    public String getPassword(){
        return SharedPreferencesUtil.getString(OPTION_MENU.PASSWORD.name(), "");
    }

    public void setPassword(String password){
        // Stored exactly as passed, with no encoding, and read back by getPassword with an
        // empty-string default.
        SharedPreferencesUtil.putString(OPTION_MENU.PASSWORD.name(), password);
    }

    public int getFontSize() {
        // Returns 0 when no size has been saved; this class has no setter for this key and
        // resetOption does not write it.
        return SharedPreferencesUtil.getInt(OPTION_MENU.FONT_SIZE.name(), 0);
    }

    public boolean isNetworkDataforTransVideo() {
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.NETWORK_DATA.name(), false);
    }

    public void setNetworkDataforTransVideo(boolean isForce) {
        SharedPreferencesUtil.putBoolean(OPTION_MENU.NETWORK_DATA.name(), isForce);
    }

    public boolean isGroupExpand() {
        // Defaults to true and has neither a setter nor a resetOption entry in this class.
        return SharedPreferencesUtil.getBoolean(OPTION_MENU.GROUP_EXPAND.name(), true);
    }
}
