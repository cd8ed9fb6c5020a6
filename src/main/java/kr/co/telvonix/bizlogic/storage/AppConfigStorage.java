/*
 * Keeps app settings and login state in key-value preferences through SharedPreferencesUtil,
 * behind one lazily created instance. Most settings are a plain put/get pair on a string key.
 * Structured values such as version and server info, notice maps, room pins and tree flags are
 * stored as Gson JSON strings and parsed again on every read; only version and server info are
 * also cached in fields. The login and session passwords go through AES256Cipher, using the key
 * from getPassworkKey and the IV and cipher setting from CryptoInfo. setNioLogin holds the active
 * login in a static field and resets sync times, database tables and options when the user seq
 * changes; clearLogin drops cached state and, when asked, the stored account data.
 */
package kr.co.telvonix.bizlogic.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.database.util.DatabaseConfigUtil;
import kr.co.telvonix.network.NioApplication;
import kr.co.telvonix.network.common.DeviceUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.crypto.CryptoInfo;
import kr.co.telvonix.network.crypto.aria.AES256Cipher;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiNewInfo;
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;

/**
 * The constructor is private, so getInstance is the only way to obtain an object of this class.
 */
public class AppConfigStorage {

    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static AppConfigStorage Instance = null;

    /**
     * Each String constant below is a preference key. Changing the text of one leaves values
     * already saved under the old text unreadable through the new key.
     */
    private final String APP_PUSH_TOKEN_INFO = "APP_PUSH_TOKEN_INFO";
    private final String APP_PUSH_TOKEN_TIME = "APP_PUSH_TOKEN_TIME";

    private final String KEY_VERSION_INFO = "key.version.info";
    private final String KEY_SERVER_INFO = "key.server.info";
    private final String KEY_COMPANYGROUP_INFO = "key.companygroup.info";

    private final String KEY_APP_USER_INFO = "key.app.user.info";

    private final String KEY_CHANNEL_VERSION = "key.channel.version";
    private final String KEY_CHANNEL_API_ROOT = "key.channel.api.root";
    private final String KEY_CHANNEL_PROFILE_ROOT = "key.channel.profile.root";
    private final String KEY_CHANNEL_MAIN_ID = "key.channel.main.id";
    private final String KEY_CHANNEL_NOTICE_ID = "key.channel.notice.id";

    /**
     * Preference key for the last logged-in user seq, read by getLastUser and written by
     * setLastUser.
     */
    private String AppLastUserSeq = "appUser";

    private final String APP_LOGIN_USER_ID = "LOGIN_ID";
    private final String APP_LOGIN_USER_PW = "LOGIN_PASSWORD";
    private final String APP_LOGIN_USER_PW_ENC = "LOGIN_PASSWORD_ENC";
    private final String APP_SESSION_USER_PW = "SESSION_PASSWORD";
    private final String APP_LOGIN_USER_COMPANY_CODE = "COMPANY_CODE";
    private final String APP_LOGIN_USER_COMPANY_NAME = "COMPANY_NAME";
    private final String APP_ACCESS_TERMS_CHECK = "ACCESS_TERMS";
    private final String APP_SMS_PROCESS_CHECK = "SMS_CHECK";
    private final String APP_SMS_PHONE_NUM = "SMS_PHONE_NUM";
    private final String APP_SMS_AUTH_SEQ = "SMS_AUTH_SEQ";
    private final String APP_OFFLINE_POPUP_CHECK = "OFFLINE_POPUP_CHECK";
    private final String APP_NOTICE_SEQ = "APP_NOTICE_SEQ";
    private final String APP_USER_REQUEST_SYNC_TIME = "APP_USER_REQUEST_SYNC_TIME";
    private final String APP_USER_INFO = "APP_USER_INFO";
    private final String APP_PAGE_OPEN_INFO = "APP_PAGE_OPEN_INFO";
    private final String APP_CRASH_REQUEST_TIME = "APP_CRASH_REQUEST_TIME";
    private final String KEY_TOK_GROUP_INFO = "key.tok.group.info";

    private final String APP_DB_RESET_VERSION = "APP_DB_RESET_VERSION";
    private final String ACA_NOTI_NEW_INFO = "ACA_NOTI_NEW_INFO";
    private final String ACA_NOTI_NEW_INFO_MAP = "ACA_NOTI_NEW_INFO_MAP";
    private final String ACA_NOTI_NEW_LOCAL = "ACA_NOTI_NEW_LOCAL";

    private final String ACA_TEACHER_INFO = "ACA_TEACHER_INFO";
    private final String ACA_SEARCH_LAST_INFO = "ACA_SEARCH_LAST_INFO";
    private final String ACA_OPTIONS = "ACA_OPTIONS";
    private final String ACA_ROOM_PIN_MAP = "ACA_ROOM_PIN_MAP";
    private final String ACA_TREE_ONLY_ME = "ACA_TREE_ONLY_ME";
    private final String ACA_LOGIN_SESSION_TIME = "ACA_LOGIN_SESSION_TIME";
    private final String NOTIFICATION_CHANNEL = "NOTIFICATION_CHANNEL";
    private final String ANALY_BANNER_TIME = "ANALY_BANNER_TIME";
    private final String ANALY_UWAY_URL = "ANALY_UWAY_URL";
    private final String ANALY_BANNER_URL = "ANALY_BANNER_URL";
    private final String APP_TERM_VERSION = "APP_TERM_VERSION";
    private final String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";
    private final String DEVICE_UUID = "DEVICE_UUID";
    private final String PERMISSION_POPUP = "PERMISSION_POPUP";
    private final String PERMISSION_PUSH = "PERMISSION_PUSH";

    /**
     * In-memory copies of the parsed server and version info. Their getters fill them lazily, and
     * clearLogin sets them back to null so the next read reloads them from preferences.
     */
    private HttpServerInfo appServerInfo;
    private HttpVersionInfo appVersionInfo;

    /**
     * Default that getDBResetVersion returns while no reset version has been saved. Because it is
     * public and static, it can be changed before the first read.
     */
    public static int APP_DB_RESET_VERSION_CODE = 0;
    /**
     * Static, so every caller shares the one active login. isLogin reports true only while this is
     * non-null.
     */
    private static NioLogin nioLogin = null;

    /**
     * SharedPreferencesUtil must be initialized with the application before any put or get call.
     * This runs once, when getInstance first builds the object.
     */
    private AppConfigStorage() {
        SharedPreferencesUtil.init(NioApplication.getApplication());
    }

    /**
     * Builds the key that AES256Cipher uses for both encrypted password entries. It appends a run
     * of 26 letters and then 6 digits, giving 32 characters. The key is rebuilt the same way on
     * every call, so encoding and decoding always agree.
     */
    public String getPassworkKey() {
        StringBuilder tmp = new StringBuilder();

        for(char inch = 'a'; inch <='z'; inch++){
            tmp.append(inch);
        }
        for(int number = 1; number <=6; number++){
            tmp.append(number);
        }

        return tmp.toString();
    }

    /**
     * Always drops the in-memory login and the cached version and server info. With isAllClear it
     * also overwrites the stored account entries with null. The login ID, the plain password
     * entry, the last user seq and the device UUID are left as they are.
     */
    public void clearLogin(boolean isAllClear)
    {
        nioLogin = null;
        appVersionInfo = null;
        appServerInfo = null;

        if(isAllClear) {
            //Aca User Id Clear
            AcaStorage.getInstance().setAcaOneID(null);
            AcaStorage.getInstance().setAcaOnePW(null);
            AcaStorage.getInstance().setAcaOneAuth(null);

            //Login Password Clear
            saveLoginPasswordEnc(null);
            // saveSessinPassword(null) writes null to the session entry and then calls
            // saveLoginPasswordEnc(null), so the encrypted login entry is written null a second
            // time.
            saveSessinPassword(null);

            saveCompanyCode(null);
            saveCompanyName(null);

            saveNoticeSeq(null);
            saveUserSyncTime(null);

            //User 목록 클리어
            saveAcaUserInfoList(null);

            saveAppOpenPage(null);

            //Aca Notice New
            saveAcaNotiNewInfo(null);
            // The Gson-backed setters serialize null as the JSON text null. Their getters parse
            // that back to null, so these maps read as absent afterwards.
            saveAcaNotiNewInfoMap(null);
            saveAcaNotiLocalNewInfo(null);

            //Aca Teacher 정보
            saveAcaTeacherList(null);
            saveAcaSearchLastList(null);
            //Aca 채팅 핀
            saveRoomPinMap(null);

            //Aca 강의실 선택
            saveAcaTreeOnlyMeMap(null);
        }
    }


    /**
     * The ID is stored as given. getLoginId returns null until something has been saved.
     */
    public void saveLoginId(String loginId)
    {
        SharedPreferencesUtil.putString(APP_LOGIN_USER_ID, loginId);
    }

    /**
     * A null password is stored as given; any other value is AES-encoded first. If encoding
     * throws, the exception is only printed and the previously stored value stays, so the caller
     * gets no signal that the save failed.
     */
    public void saveLoginPasswordEnc(String loginPassword)
    {
        try {

            if(loginPassword == null) {
                SharedPreferencesUtil.putString(APP_LOGIN_USER_PW_ENC, loginPassword);
            }else{
                SharedPreferencesUtil.putString(APP_LOGIN_USER_PW_ENC, AES256Cipher.AES_Encode(loginPassword, getPassworkKey(), CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher));
            }
        } catch (UnsupportedEncodingException encodingException) {
            encodingException.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the value without encoding, under a key separate from the encrypted copy. clearLogin
     * does not reset this entry.
     */
    public void saveLoginPassword(String loginPassword)
    {
        SharedPreferencesUtil.putString(APP_LOGIN_USER_PW, loginPassword);
    }

    /**
     * Writes the encoded value under the session key and then passes the same plain value to
     * saveLoginPasswordEnc, so both encrypted entries are updated from one input. The second write
     * runs even when the first encoding threw, because it sits after the try block.
     */
    public void saveSessinPassword(String loginPassword)
    {
        try {

            if(loginPassword == null) {
                SharedPreferencesUtil.putString(APP_SESSION_USER_PW, loginPassword);
            }else{
                SharedPreferencesUtil.putString(APP_SESSION_USER_PW, AES256Cipher.AES_Encode(loginPassword, getPassworkKey(), CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher));
            }
        } catch (UnsupportedEncodingException encodingException) {
            encodingException.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        saveLoginPasswordEnc(loginPassword);
    }

    public void saveCompanyCode(String companyCode)
    {
        SharedPreferencesUtil.putString(APP_LOGIN_USER_COMPANY_CODE, companyCode);
    }

    public String getCompanyCode(){
        return SharedPreferencesUtil.getString(APP_LOGIN_USER_COMPANY_CODE, null);
    }

    public void saveCompanyName(String companyName)
    {
        SharedPreferencesUtil.putString(APP_LOGIN_USER_COMPANY_NAME, companyName);
    }

    public String getCompanyName(){
        return SharedPreferencesUtil.getString(APP_LOGIN_USER_COMPANY_NAME, null);
    }

    public String getLoginId(){
        return SharedPreferencesUtil.getString(APP_LOGIN_USER_ID, null);
    }

    /**
     * Returns the decoded login password. It returns an empty string when the stored value fails
     * the StringUtil.isNotEmpty check or when decoding throws, so callers see "" for both a
     * missing value and an unreadable one.
     */
    public String getLoginPwEnc(){
        try {
            String loginPassword = "";
            if(StringUtil.isNotEmpty(SharedPreferencesUtil.getString(APP_LOGIN_USER_PW_ENC, ""))) {
                loginPassword = AES256Cipher.AES_Decode(SharedPreferencesUtil.getString(APP_LOGIN_USER_PW_ENC, ""), getPassworkKey(), CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher);
            }

            return loginPassword;

        } catch (UnsupportedEncodingException encodingException) {
            encodingException.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getLoginPw(){
        return SharedPreferencesUtil.getString(APP_LOGIN_USER_PW, "");
    }

    /**
     * Decodes the session entry in the same way as getLoginPwEnc and with the same empty-string
     * results. The second read uses a null default, but it only runs after the first read has
     * found a value.
     */
    public String getSessionPw(){
        try {
            String loginSession = "";
            if(StringUtil.isNotEmpty(SharedPreferencesUtil.getString(APP_SESSION_USER_PW, ""))) {
                loginSession = AES256Cipher.AES_Decode(SharedPreferencesUtil.getString(APP_SESSION_USER_PW, null) , getPassworkKey(), CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher);
        }
            return loginSession;

        } catch (UnsupportedEncodingException encodingException) {
            encodingException.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * True only between a setNioLogin call with a non-null login and the next clearLogin or
     * setNioLogin(null).
     */
    public boolean isLogin()
    {
        return nioLogin != null;
    }

    /**
     * Returns the static login, which is null when no one is logged in. Callers must handle that
     * case as well as the declared Exception.
     */
    public NioLogin getNioLogin() throws Exception {
        return nioLogin;
    }

    /**
     * Produces a digit string from the login token. Example: token "{ab-a}" becomes the parts "ab"
     * and "a", which hash to 31460 and 8437, so the result is "314608437".
     */
    public String getTtokick(){
        StringBuilder returnTtok = new StringBuilder();
        try {
            // Braces are removed and the token is split on '-'. A null login or token throws a
            // NullPointerException, which is caught below, so the method then returns an empty
            // string.
            String[] strings = getNioLogin().Token.replaceAll("[{]", "").replaceAll("[}]", "").split("-");
            for (int i = 0; i < strings.length; i++) {
                returnTtok.append(getHash2(strings[i], 100000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnTtok.toString();
    }

    /**
     * Sums each char times 32 times e raised to its distance from the end, then reduces the sum
     * modulo mod. Example: for "a", 97*32*e^1 is about 8437.5, which gives 8437. For "ab",
     * 3104*e^2 plus 3136*e^1 is about 31460.1, which gives 31460.
     */
    public int getHash2(String Channel, int mod){
        int length = Channel.length();
        char[] foo = Channel.toCharArray();
        double sResult = 0;
        for(int i=0; i<length; i++){
            sResult += foo[i] * 32 * Math.exp(length-i);
        }
        // The cast applies before %, so the double is first narrowed to int. A sum above
        // Integer.MAX_VALUE becomes Integer.MAX_VALUE before the modulo is taken.
        return (int) sResult % mod;
    }

    /**
     * -1 means no user has been recorded yet. setNioLogin relies on this to skip the reset on the
     * very first login.
     */
    public int getLastUser(){
        return SharedPreferencesUtil.getInt(AppLastUserSeq, -1);
    }

    public void setLastUser(int userSeq){
        SharedPreferencesUtil.putInt(AppLastUserSeq, userSeq);
    }

    /**
     * A null argument clears only the in-memory login; the stored last user seq is kept. A
     * non-null login is compared with the stored seq, then recorded both as the last user and in
     * DatabaseConfigUtil.
     */
    public void setNioLogin(NioLogin nioLogin)
    {
        getPassworkKey();
        if(nioLogin == null) {
            AppConfigStorage.nioLogin = null;
        }else {
            // The reset runs only when a previous user exists and differs. Example: stored 7 and
            // new 9 triggers it; stored -1 or stored 9 with new 9 does not.
            if(getLastUser() != -1 && nioLogin.UserSeq != getLastUser()){
                SyncTimeStorage.resetAllSyncTime();
                DatabaseManager.getInstance().dropAllTables();
                OptionStorage.getInstance().resetOption();

                ToastUtil.showToast("사용자 정보가 변경되었습니다.");
            }
            // This runs after the comparison above, so the next setNioLogin compares against this
            // user.
            setLastUser(nioLogin.UserSeq);

            // The int seq is widened to long for DatabaseConfigUtil.
            DatabaseConfigUtil.LOGIN_USER_SEQ = (long) (nioLogin.UserSeq);
            AppConfigStorage.nioLogin = nioLogin;
        }
    }

    /**
     * Parses the saved JSON on first use. When nothing is saved, Gson returns null, the field
     * stays null, and preferences are read again on the next call.
     */
    public HttpVersionInfo getAppVersionInfo() {
        if(appVersionInfo == null)
        {
            appVersionInfo =  GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(KEY_VERSION_INFO), HttpVersionInfo.class);
        }
        return appVersionInfo;
    }

    /**
     * A null argument clears only the cache; the saved JSON remains, and getAppVersionInfo reloads
     * it on the next call.
     */
    public void setAppVersionInfo(HttpVersionInfo appVersionInfo) {
        if(appVersionInfo != null) {
            SharedPreferencesUtil.putString(KEY_VERSION_INFO, GsonUtil.getGSonBuilder().create().toJson(appVersionInfo));
        }
        this.appVersionInfo = appVersionInfo;
    }

    /**
     * Caches the server info in the same way as getAppVersionInfo.
     */
    public HttpServerInfo getAppServerInfo() {
        if(appServerInfo == null)
        {
            appServerInfo =  GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(KEY_SERVER_INFO), HttpServerInfo.class);
        }
        return appServerInfo;
    }

    public void saveNoticeSeq(String noticeSeq) {
        SharedPreferencesUtil.putString(APP_NOTICE_SEQ, noticeSeq);
    }

    public String getNoticeSeq() {
        return SharedPreferencesUtil.getString(APP_NOTICE_SEQ, null);
    }

    /**
     * As with setAppVersionInfo, null leaves the stored JSON in place and only empties the cache.
     */
    public void setAppServerInfo(HttpServerInfo appServerInfo) {
        if(appServerInfo != null) {
            SharedPreferencesUtil.putString(KEY_SERVER_INFO, GsonUtil.getGSonBuilder().create().toJson(appServerInfo));
        }
        this.appServerInfo = appServerInfo;
    }

    public void saveAccessTerms(boolean accessTerms) {
        SharedPreferencesUtil.putBoolean(APP_ACCESS_TERMS_CHECK, accessTerms);
    }

    public boolean getAccessTerms() {
        return SharedPreferencesUtil.getBoolean(APP_ACCESS_TERMS_CHECK, false);
    }

    public void saveSmsProcess(boolean smsProcess) {
        SharedPreferencesUtil.putBoolean(APP_SMS_PROCESS_CHECK, smsProcess);
    }

    public boolean getSmsProcess() {
        return SharedPreferencesUtil.getBoolean(APP_SMS_PROCESS_CHECK, false);
    }

    public void saveSmsPhoneNumber(String phoneNumber) {
        SharedPreferencesUtil.putString(APP_SMS_PHONE_NUM, phoneNumber);
    }

    public String getSmsPhoneNumber() {
        return SharedPreferencesUtil.getString(APP_SMS_PHONE_NUM, null);
    }

    public void saveSmsAuthSeq(String authSeq) {
        SharedPreferencesUtil.putString(APP_SMS_AUTH_SEQ, authSeq);
    }

    public String getSmsAuthSeq() {
        return SharedPreferencesUtil.getString(APP_SMS_AUTH_SEQ, null);
    }

    public void saveDBResetVersion(int version) {
        SharedPreferencesUtil.putInt(APP_DB_RESET_VERSION, version);
    }

    /**
     * Returns APP_DB_RESET_VERSION_CODE as read at call time whenever no version has been saved.
     */
    public int getDBResetVersion() {
        return SharedPreferencesUtil.getInt(APP_DB_RESET_VERSION, APP_DB_RESET_VERSION_CODE);
    }

    public void saveOfflineCheck(boolean check) {
        SharedPreferencesUtil.putBoolean(APP_OFFLINE_POPUP_CHECK, check);
    }

    public boolean getOfflineCheck() {
        return SharedPreferencesUtil.getBoolean(APP_OFFLINE_POPUP_CHECK, false);
    }

    public void saveUserSyncTime(String time) {
        SharedPreferencesUtil.putString(APP_USER_REQUEST_SYNC_TIME, time);
    }

    public String getUserSyncTime() {
        return SharedPreferencesUtil.getString(APP_USER_REQUEST_SYNC_TIME, null);
    }

    public void saveAcaUserInfoList(String userInfo) {
        SharedPreferencesUtil.putString(APP_USER_INFO, userInfo);
    }

    public String getAcaUserInfoListString() {
        return SharedPreferencesUtil.getString(APP_USER_INFO, null);
    }

    /**
     * Parses the whole saved JSON array on every call. It returns true on the first entry whose
     * company code equals company and whose student id equals id. Entries without a company code
     * are skipped, and nothing saved means false.
     */
    public boolean isAcaUserInfo(String company, String id) {
        ArrayList<HttpRegisterUserInfo.StudentInfo> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpRegisterUserInfo.StudentInfo>>(){}.getType();

        String jsonString = getAcaUserInfoListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpRegisterUserInfo.StudentInfo userInfo : acaUserList) {
                if(userInfo.getCompanyCode() != null && userInfo.getCompanyCode().equals(company) && userInfo.getStudentid().equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns a new list of every entry for the company, in saved order. The list is empty when
     * nothing is saved or nothing matches.
     */
    public ArrayList<HttpRegisterUserInfo.StudentInfo> getCompanyAcaUserInfoList(String company) {
        ArrayList<HttpRegisterUserInfo.StudentInfo> retList = new ArrayList<>();
        ArrayList<HttpRegisterUserInfo.StudentInfo> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpRegisterUserInfo.StudentInfo>>(){}.getType();

        String jsonString = getAcaUserInfoListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpRegisterUserInfo.StudentInfo userInfo : acaUserList) {
                if(userInfo.getCompanyCode() != null && userInfo.getCompanyCode().equals(company)) {
                    retList.add(userInfo);
                }
            }
        }

        return retList;
    }

    /**
     * Returns the first match on company and student id, or null. Entries with a null company code
     * or a null name are skipped, even though the name is not compared here.
     */
    public HttpRegisterUserInfo.StudentInfo getAcaUserInfoFromUserId(String company, String id) {
        HttpRegisterUserInfo.StudentInfo ret = null;
        ArrayList<HttpRegisterUserInfo.StudentInfo> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpRegisterUserInfo.StudentInfo>>(){}.getType();

        String jsonString = getAcaUserInfoListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpRegisterUserInfo.StudentInfo userInfo : acaUserList) {
                if(userInfo.getCompanyCode() != null && userInfo.getName() != null && userInfo.getCompanyCode().equals(company) && userInfo.getStudentid().equals(id)) {
                    ret = userInfo;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Same scan as getAcaUserInfoFromUserId, but the match is on name instead of student id.
     */
    public HttpRegisterUserInfo.StudentInfo getAcaUserInfoFromUserName(String company, String name) {
        HttpRegisterUserInfo.StudentInfo ret = null;
        ArrayList<HttpRegisterUserInfo.StudentInfo> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpRegisterUserInfo.StudentInfo>>(){}.getType();

        String jsonString = getAcaUserInfoListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpRegisterUserInfo.StudentInfo userInfo : acaUserList) {
                if(userInfo.getCompanyCode() != null && userInfo.getName() != null && userInfo.getCompanyCode().equals(company) && userInfo.getName().equals(name)) {
                    ret = userInfo;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Matches on mid against seq. Entries whose mid fails StringUtil.isNotEmpty are skipped before
     * comparing.
     */
    public HttpRegisterUserInfo.StudentInfo getAcaUserInfoFromSeq(String company, String seq) {
        HttpRegisterUserInfo.StudentInfo ret = null;
        ArrayList<HttpRegisterUserInfo.StudentInfo> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpRegisterUserInfo.StudentInfo>>(){}.getType();

        String jsonString = getAcaUserInfoListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpRegisterUserInfo.StudentInfo userInfo : acaUserList) {
                if(userInfo.getCompanyCode() != null && StringUtil.isNotEmpty(userInfo.getMid()) && userInfo.getCompanyCode().equals(company) && userInfo.getMid().equals(seq)) {
                    ret = userInfo;
                    break;
                }
            }
        }

        return ret;
    }


    public void saveAppOpenPage(String userInfo) {
        SharedPreferencesUtil.putString(APP_PAGE_OPEN_INFO, userInfo);
    }

    /**
     * Returns "" rather than null when nothing is saved, unlike most string getters here.
     */
    public String getAppOpenPage() {
        return SharedPreferencesUtil.getString(APP_PAGE_OPEN_INFO, "");
    }

    public void saveAppPushToken(String pushToken) {
        SharedPreferencesUtil.putString(APP_PUSH_TOKEN_INFO, pushToken);
    }

    /**
     * Defaults to "" when no token has been saved.
     */
    public String getAppPushToken() {
        return SharedPreferencesUtil.getString(APP_PUSH_TOKEN_INFO, "");
    }

    public void saveAppPushTokenTime(String time) {
        SharedPreferencesUtil.putString(APP_PUSH_TOKEN_TIME, time);
    }

    public String getAppPushTokenTime() {
        return SharedPreferencesUtil.getString(APP_PUSH_TOKEN_TIME, null);
    }

    public void saveCrashLogTime(String time) {
        SharedPreferencesUtil.putString(APP_CRASH_REQUEST_TIME, time);
    }

    public String getCrashLogTime() {
        return SharedPreferencesUtil.getString(APP_CRASH_REQUEST_TIME, null);
    }

    public void saveAcaNotiNewInfo(HttpAcaNotiNewInfo infoList) {
        SharedPreferencesUtil.putString(ACA_NOTI_NEW_INFO, GsonUtil.getGSonBuilder().create().toJson(infoList));
    }

    /**
     * Returns null when nothing is saved, because Gson parses a null string to null.
     */
    public HttpAcaNotiNewInfo getAcaNotiNewInfo() {
        return GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(ACA_NOTI_NEW_INFO), HttpAcaNotiNewInfo.class);
    }

    public void saveAcaNotiNewInfoMap(HashMap<String, String> infoList) {
        SharedPreferencesUtil.putString(ACA_NOTI_NEW_INFO_MAP, GsonUtil.getGSonBuilder().create().toJson(infoList));
    }

    public HashMap<String, String> getAcaNotiNewInfoMap() {
        return GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(ACA_NOTI_NEW_INFO_MAP), new TypeToken<HashMap<String, String>>(){}.getType());
    }

    public void saveAcaNotiLocalNewInfo(HashMap<String, String> infoList) {
        SharedPreferencesUtil.putString(ACA_NOTI_NEW_LOCAL, GsonUtil.getGSonBuilder().create().toJson(infoList));
    }

    public HashMap<String, String> getAcaNotiLocalNewInfo() {
        return GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(ACA_NOTI_NEW_LOCAL), new TypeToken<HashMap<String, String>>(){}.getType());
    }

    /**
     * Returns "" when no notice info is saved; otherwise it returns the list date from the saved
     * info.
     */
    public String getAcaNotiNewInfoDate() {
        String listDate = "";
        HttpAcaNotiNewInfo infoList = getAcaNotiNewInfo();

        if(infoList != null) {
            listDate = infoList.getListDate();
        }

        return listDate;
    }

    /**
     * Compares the server-side value with the locally seen value for the room. Example: server
     * "20" and local "15" gives true; server "20" and local "20" gives false; with no local entry,
     * the result is true whenever the server map has the room.
     */
    public boolean isAcaNotiNewInfo(String roomSeq) {
        HashMap<String, String> mapInfo = getAcaNotiNewInfoMap();
        HashMap<String, String> mapLocal = getAcaNotiLocalNewInfo();

        if(mapInfo == null) mapInfo = new HashMap<>();
        if(mapLocal == null) mapLocal = new HashMap<>();

        if(mapLocal.get(roomSeq) != null) {
            // Both values are parsed as long, so a non-numeric value throws NumberFormatException.
            return mapInfo.get(roomSeq) != null && Long.parseLong(mapInfo.get(roomSeq)) > Long.parseLong(mapLocal.get(roomSeq));
        } else {
            return mapInfo.get(roomSeq) != null;
        }
    }

    public void saveAcaTeacherList(String teacherList) {
        SharedPreferencesUtil.putString(ACA_TEACHER_INFO, teacherList);
    }

    public String getAcaTeacherListString() {
        return SharedPreferencesUtil.getString(ACA_TEACHER_INFO, null);
    }

    /**
     * Returns the first saved teacher whose mid equals userId and whose acanum equals acaNum, or
     * null. Entries with an empty mid or acanum are never matched.
     */
    public HttpTeacher getCompanyAcaTeacher(String userId, String acaNum) {
        HttpTeacher ret = null;
        ArrayList<HttpTeacher> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpTeacher>>(){}.getType();

        String jsonString = getAcaTeacherListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpTeacher userInfo : acaUserList) {
                if(StringUtil.isNotEmpty(userInfo.getMid()) && StringUtil.isNotEmpty(userInfo.getAcanum()) && userInfo.getMid().equals(userId) && userInfo.getAcanum().equals(acaNum)) {
                    ret = userInfo;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Only the first entry that matches on mid and acanum decides the result, and any later
     * duplicates are ignored. It returns true only when that entry's search value is exactly "Y",
     * and false when no entry matches.
     */
    public boolean isAuthorityTeacher(String userId, String acaNum) {
        ArrayList<HttpTeacher> acaUserList = new ArrayList<>();

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<HttpTeacher>>(){}.getType();

        String jsonString = getAcaTeacherListString();

        if(jsonString != null) {
            acaUserList = gson.fromJson(jsonString, listType);

            for(HttpTeacher teacherInfo : acaUserList) {
                // an entry without mid or acanum is skipped
                if(!StringUtil.isNotEmpty(teacherInfo.getMid()) || !StringUtil.isNotEmpty(teacherInfo.getAcanum())) {
                    continue;
                }
                if(teacherInfo.getMid().equals(userId) && teacherInfo.getAcanum().equals(acaNum)) {
                    return teacherInfo.getSearch().equals("Y");
                }
            }
        }

        return false;
    }

    public void saveAcaSearchLastList(String searchList) {
        SharedPreferencesUtil.putString(ACA_SEARCH_LAST_INFO, searchList);
    }

    public String getAcaSearchLastListString() {
        return SharedPreferencesUtil.getString(ACA_SEARCH_LAST_INFO, null);
    }

    public void saveAcaOptions(String options) {
        SharedPreferencesUtil.putString(ACA_OPTIONS, options);
    }

    public String getAcaOptionsString() {
        return SharedPreferencesUtil.getString(ACA_OPTIONS, null);
    }

    /**
     * Parses only when the saved string passes StringUtil.isNotEmpty. It returns the first option
     * whose acanum equals acaNum, or null.
     */
    public HttpAcaOptions.AcaOption getAcaOptions(String acaNum) {
        HttpAcaOptions.AcaOption ret = null;
        ArrayList<HttpAcaOptions.AcaOption> acaOptions = new ArrayList<>();

        Gson gson = new Gson();
        Type listType;
        listType =  new TypeToken<ArrayList<HttpAcaOptions.AcaOption>>(){}.getType();

        String jsonString = getAcaOptionsString();

        if(StringUtil.isNotEmpty(jsonString)) {
            acaOptions = gson.fromJson(jsonString, listType);

            for(HttpAcaOptions.AcaOption acaOption : acaOptions) {
                if(acaOption.getAcanum().equals(acaNum)) {
                    ret = acaOption;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Returns null when no option exists for acaNum. isExamOption relies on that to return false.
     */
    public ArrayList<HttpAcaOptions.AcaOption.ExamOption> getAcaExamOptions(String acaNum) {
        HttpAcaOptions.AcaOption acaOptions = getAcaOptions(acaNum);
        if(acaOptions != null) {
            return acaOptions.getExamoption();
        } else {
            return null;
        }
    }

    /**
     * True when any exam option's item name equals itemName exactly.
     */
    public boolean isExamOption(String acaNum, String itemName) {
        ArrayList<HttpAcaOptions.AcaOption.ExamOption> examOptions = getAcaExamOptions(acaNum);

        if(examOptions != null) {
            for(HttpAcaOptions.AcaOption.ExamOption option : examOptions) {
                if(option.getItem_name().equals(itemName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The map goes from acaNum to a JSON string of that academy's room list, so each value is JSON
     * nested inside the outer JSON.
     */
    public void saveRoomPinMap(HashMap<String, String> roomPinList) {
        SharedPreferencesUtil.putString(ACA_ROOM_PIN_MAP, GsonUtil.getGSonBuilder().create().toJson(roomPinList));
    }

    public HashMap<String, String> getRoomPinMap() {
        return GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(ACA_ROOM_PIN_MAP), new TypeToken<HashMap<String, String>>(){}.getType());
    }

    /**
     * Reads the map, replaces the whole list for acaNum and writes the map back. Pins for other
     * academies are kept.
     */
    public void saveRoomPinList(String acaNum, String roomList) {
        HashMap<String, String> roomPinList = getRoomPinMap();

        if(roomPinList == null) roomPinList = new HashMap<>();

        roomPinList.put(acaNum, roomList);

        saveRoomPinMap(roomPinList);
    }

    /**
     * Returns null when no map is saved, and also when acaNum has no entry, since Gson parses the
     * missing string to null.
     */
    public List<EntRoomInfo> getRoomPinList(String acaNum) {
        HashMap<String, String> roomPinList = getRoomPinMap();

        if(roomPinList == null) return null;

        String roomString = roomPinList.get(acaNum);

        return GsonUtil.getGSonBuilder().create().fromJson(roomString, new TypeToken<List<EntRoomInfo>>(){}.getType());
    }

    /**
     * A room matches when its seq equals roomSeq parsed as a long. A non-numeric roomSeq throws
     * NumberFormatException.
     */
    public boolean isRoomPin(String acaNum, String roomSeq) {
        HashMap<String, String> roomPinList = getRoomPinMap();

        if(roomPinList == null) return false;

        String roomString = roomPinList.get(acaNum);

        List<EntRoomInfo> roomInfoList = GsonUtil.getGSonBuilder().create().fromJson(roomString, new TypeToken<List<EntRoomInfo>>(){}.getType());

        if(roomInfoList != null) {
            for(EntRoomInfo entRoomInfo : roomInfoList) {
                if(entRoomInfo.getRoomSeq().equals(Long.parseLong(roomSeq))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Allows a pin while an academy has fewer than three. Example: no map, no entry, or 0 to 2
     * rooms gives true; 3 or more gives false. The logging runs only in the below-limit branch.
     */
    public boolean isAddRoomPin(String acaNum) {
        HashMap<String, String> roomPinList = getRoomPinMap();

        if(roomPinList == null) return true;

        String roomString = roomPinList.get(acaNum);

        List<EntRoomInfo> roomInfoList = GsonUtil.getGSonBuilder().create().fromJson(roomString, new TypeToken<List<EntRoomInfo>>(){}.getType());

        if(roomInfoList == null) {
            return true;
        } else if(roomInfoList.size() < 3) {
            LogUtil.e("isAddRoomPin","roomList.size() = {}", roomInfoList.size());
            for(EntRoomInfo entRoomInfo : roomInfoList) {

                LogUtil.e("isAddRoomPin","entRoomInfo = {}", entRoomInfo.toString());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes only the first room with a matching seq, then writes the list back through
     * saveRoomPinList, which re-reads the map and replaces this academy's entry. When nothing
     * matches, the unchanged list is rewritten.
     */
    public void deleteRoomPin(String acaNum, String roomSeq) {
        HashMap<String, String> roomPinList = getRoomPinMap();

        if(roomPinList == null) return;

        String roomString = roomPinList.get(acaNum);

        List<EntRoomInfo> roomInfoList = GsonUtil.getGSonBuilder().create().fromJson(roomString, new TypeToken<List<EntRoomInfo>>(){}.getType());

        if(roomInfoList == null) return;

        for(Iterator<EntRoomInfo> it = roomInfoList.iterator(); it.hasNext();) {
            EntRoomInfo pinInfo = it.next();
            if(pinInfo.getRoomSeq().equals(Long.parseLong(roomSeq))) {
                it.remove();
                break;
            }
        }

        String roomNewList = new Gson().toJson(roomInfoList);
        saveRoomPinList(acaNum, roomNewList);
    }

    public void saveAcaTreeOnlyMeMap(HashMap<String, Boolean> treeMap) {
        SharedPreferencesUtil.putString(ACA_TREE_ONLY_ME, GsonUtil.getGSonBuilder().create().toJson(treeMap));
    }

    public HashMap<String, Boolean> getAcaTreeOnlyMeMap() {
        return GsonUtil.getGSonBuilder().create().fromJson(SharedPreferencesUtil.getString(ACA_TREE_ONLY_ME), new TypeToken<HashMap<String, Boolean>>(){}.getType());
    }

    /**
     * Read-modify-write of the whole map. Other academies' flags are kept.
     */
    public void saveAcaTreeOnlyMe(String acaNum, boolean onlyMe) {
        HashMap<String, Boolean> treeMap = getAcaTreeOnlyMeMap();
        if(treeMap == null) treeMap = new HashMap<>();

        treeMap.put(acaNum, onlyMe);

        saveAcaTreeOnlyMeMap(treeMap);
    }


    /**
     * Defaults to true when no map is saved or the academy has no entry. Only a stored false gives
     * false.
     */
    public boolean isAcaTreeOnlyMe(String acaNum) {
        HashMap<String, Boolean> treeMap = getAcaTreeOnlyMeMap();
        if(treeMap == null) return true;

        if(treeMap.get(acaNum) != null) {
            return treeMap.get(acaNum);
        } else {
            return true;
        }
    }

    public void saveLoginSessionTime(String sessionTime) {
        SharedPreferencesUtil.putString(ACA_LOGIN_SESSION_TIME, sessionTime);
    }

    public String getLoginSessionTime() {
        return SharedPreferencesUtil.getString(ACA_LOGIN_SESSION_TIME, null);
    }


    public void saveChannel(boolean check) {
        SharedPreferencesUtil.putBoolean(NOTIFICATION_CHANNEL, check);
    }

    public boolean isChannel() {
        return SharedPreferencesUtil.getBoolean(NOTIFICATION_CHANNEL, false);
    }

    public void savePermissionPush(boolean check) {
        SharedPreferencesUtil.putBoolean(PERMISSION_PUSH, check);
    }

    public boolean isShowPermissionPush() {
        return SharedPreferencesUtil.getBoolean(PERMISSION_PUSH, false);
    }

    public void savePermissionPopup(boolean check) {
        SharedPreferencesUtil.putBoolean(PERMISSION_POPUP, check);
    }

    public boolean isShowPermissionPopup() {
        return SharedPreferencesUtil.getBoolean(PERMISSION_POPUP, false);
    }

    public void saveAnalyBannerTime(String time) {
        SharedPreferencesUtil.putString(ANALY_BANNER_TIME, time);
    }

    public String getAnalyBannerTime() {
        return SharedPreferencesUtil.getString(ANALY_BANNER_TIME, null);
    }

    public void saveAnalyBannerUrl(String url) {
        SharedPreferencesUtil.putString(ANALY_BANNER_URL, url);
    }

    public String getAnalyBannerUrl() {
        return SharedPreferencesUtil.getString(ANALY_BANNER_URL, null);
    }

    public void saveAnalyUwayUrl(String url) {
        SharedPreferencesUtil.putString(ANALY_UWAY_URL, url);
    }

    public String getAnalyUwayUrl() {
        return SharedPreferencesUtil.getString(ANALY_UWAY_URL, null);
    }

    public void saveTermVersion(String version) {
        SharedPreferencesUtil.putString(APP_TERM_VERSION, version);
    }

    public String getTermVersion() {
        // Falls back to a fixed default version when none has been saved.
        return SharedPreferencesUtil.getString(APP_TERM_VERSION, "1.0.0");
    }

    public int getKeyboardHeight() {
        // Returns 0 until a height has been saved.
        return SharedPreferencesUtil.getInt(KEYBOARD_HEIGHT, 0);
    }

    public void setKeyboardHeight(int height) {
        SharedPreferencesUtil.putInt(KEYBOARD_HEIGHT, height);
    }

    public void setDeviceUUID(String uuid) {
        SharedPreferencesUtil.putString(DEVICE_UUID, uuid);
    }

    /**
     * On the first call, generates a UUID with DeviceUtil and stores it. Later calls return that
     * stored value, so it stays the same across calls until setDeviceUUID replaces it.
     */
    public String getDeviceUUID() {
        if(SharedPreferencesUtil.getString(DEVICE_UUID, null) == null) setDeviceUUID(DeviceUtil.getUUID());

        return SharedPreferencesUtil.getString(DEVICE_UUID, null);
    }


    /**
     * Creates the instance on the first call and returns the same object afterwards. No locking is
     * done here.
     */
    public static AppConfigStorage getInstance()
    {
        if(Instance == null)
        {
            Instance = new AppConfigStorage();
        }
        return Instance;
    }
}
