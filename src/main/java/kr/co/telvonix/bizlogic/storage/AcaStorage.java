/*
 * Keeps the AcaOne login state in shared preferences behind one lazily created instance whose
 * constructor initialises SharedPreferencesUtil, so the accessors are meant to be reached through
 * getInstance. Login type, ID and push flag are stored directly. The password is encrypted with
 * AES256Cipher on write and decrypted on read, using a key rebuilt by getPassworkKey. The auth,
 * login and customer-list objects are serialised to JSON with GsonUtil's builder and parsed back
 * on read. clearLogin resets the session fields through the same setters, and is365Aca reads the
 * stored customer list back to check membership.
 */
package kr.co.telvonix.bizlogic.storage;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.network.NioApplication;
import kr.co.telvonix.network.crypto.CryptoInfo;
import kr.co.telvonix.network.crypto.aria.AES256Cipher;
import kr.co.telvonix.network.http.GsonUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneCustAll;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;

public class AcaStorage {
    /**
     * Preference key names; changing any of these strings makes values already saved under the old
     * name unreachable, and reads then fall back to their defaults.
     */
    private final String ACA_LOGIN_TYPE = "ACA_LOGIN_TYPE";
    private final String ACA_ONE_AUTH = "ACA_ONE_AUTH";
    private final String ACA_ONE_CUST_ALL = "ACA_ONE_CUST_ALL";
    private final String ACA_ONE_ID = "ACA_ONE_ID";
    private final String ACA_ONE_PW = "ACA_ONE_PW";
    private final String ACA_ONE_LOGIN_INFO = "ACA_ONE_LOGIN_INFO";
    private final String ACA_ONE_EVENT_PUSH_YN = "ACA_ONE_EVENT_PUSH_YN";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AcaStorage Instance;

    private AcaStorage() {
        // Initialising here means the preference helper is set up before any accessor of this
        // class runs.
        SharedPreferencesUtil.init(NioApplication.getApplication());
    }

    public static AcaStorage getInstance() {
        if (Instance == null) {
            Instance = new AcaStorage();
        }
        return Instance;
    }

    /** 에이카 로그인 타입 설정 */
    public void setAcaLoginType(String type) {
        SharedPreferencesUtil.putString(ACA_LOGIN_TYPE, type);
    }

    public String getAcaLoginType() {
        // Returns an empty string when no type has been saved.
        return SharedPreferencesUtil.getString(ACA_LOGIN_TYPE, "");
    }

    /**
     * 로그아웃, 재로그인 할 경우 기존에 저장했던 aca 정보 초기화
     */
    public void clearLogin() {
        // Auth, login, ID and password are nulled and push is forced back on; the saved login type
        // and customer list are left as they were.
        setAcaOneAuth(null);
        setAcaOneLogin(null);
        setAcaOneID(null);
        setAcaOnePW(null);
        setAcaPushYn(true); // aca 푸쉬 수신(true, default)
    }

    /** 에이카 푸쉬 설정 */
    public void setAcaPushYn(boolean isPush) {
        SharedPreferencesUtil.putBoolean(ACA_ONE_EVENT_PUSH_YN, isPush);
    }

    public boolean getAcaPushYn() {
        // Defaults to true, the same value clearLogin writes, so a never-set flag reads as push
        // enabled.
        return SharedPreferencesUtil.getBoolean(ACA_ONE_EVENT_PUSH_YN, true);
    }

    /** 에이카 아이디 설정 */
    public void setAcaOneID(String id) {
        SharedPreferencesUtil.putString(ACA_ONE_ID, id);
    }

    public String getAcaOneID() {
        return SharedPreferencesUtil.getString(ACA_ONE_ID, "");
    }

    /** 에이카 패스워드 설정 */
    public void setAcaOnePW(String pw) {
        try {
            // Null is stored unencrypted so that clearLogin can blank the entry; any other value,
            // including an empty string, goes through AES_Encode first.
            if ( pw != null ) {
                SharedPreferencesUtil.putString(ACA_ONE_PW, AES256Cipher.AES_Encode(pw, getPassworkKey(), CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher));    // 패스워드 암호화
            } else {
                SharedPreferencesUtil.putString(ACA_ONE_PW, pw);
            }
        } catch (UnsupportedEncodingException e) {
            // Each checked crypto or encoding exception is rethrown unchecked; because AES_Encode
            // runs before putString, a failure leaves the previously stored value in place.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getAcaOnePW() {
        try {
            // The stored string, or an empty string if none, is decoded with the same key, IV and
            // cipher settings used in setAcaOnePW; the two methods must stay in step or saved
            // passwords can no longer be read.
            return AES256Cipher.AES_Decode(SharedPreferencesUtil.getString(ACA_ONE_PW, ""), getPassworkKey(), CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    /** 에이카 인증정보 **/
    public void setAcaOneAuth(AcaOneAuth acaOneAuth) {
        // Null writes a null entry, so getAcaOneAuth later skips parsing and returns null.
        if( acaOneAuth != null ) {
            SharedPreferencesUtil.putString(ACA_ONE_AUTH, GsonUtil.getGSonBuilder().create().toJson(acaOneAuth));
        } else {
            SharedPreferencesUtil.putString(ACA_ONE_AUTH, null);
        }
    }

    public AcaOneAuth getAcaOneAuth() {
        AcaOneAuth auth = null;
        // The entry is only parsed when the one-argument getString returns non-null; it is read
        // twice, once to test and once to parse.
        if(SharedPreferencesUtil.getString(ACA_ONE_AUTH) != null) {
            auth = GsonUtil.getGSonBuilder().create()
                    .fromJson(SharedPreferencesUtil.getString(ACA_ONE_AUTH), AcaOneAuth.class);
        }
        return auth;
    }

    /** 에이카 사용자 계정 조회*/
    public void setAcaOneCustAll(AcaOneCustAll cust) {
        if( cust != null ) {
            SharedPreferencesUtil.putString(ACA_ONE_CUST_ALL, GsonUtil.getGSonBuilder().create().toJson(cust));
        } else {
            SharedPreferencesUtil.putString(ACA_ONE_CUST_ALL, null);
        }
    }

    public AcaOneCustAll getAcaOneCustAll() {
        AcaOneCustAll cust = null;
        // Same pattern as getAcaOneAuth: null when nothing is stored, otherwise the JSON is parsed
        // into a new object.
        if(SharedPreferencesUtil.getString(ACA_ONE_CUST_ALL)!= null) {
            cust = GsonUtil.getGSonBuilder().create()
                    .fromJson(SharedPreferencesUtil.getString(ACA_ONE_CUST_ALL), AcaOneCustAll.class);
        }
        return  cust;
    }

    /** 에이카 로그인 정보 */
    public void setAcaOneLogin(AcaOneLogin acaOneLogin) {
        if( acaOneLogin != null ) {
            SharedPreferencesUtil.putString(ACA_ONE_LOGIN_INFO, GsonUtil.getGSonBuilder().create().toJson(acaOneLogin));
        } else {
            SharedPreferencesUtil.putString(ACA_ONE_LOGIN_INFO, null);
        }
    }

    public AcaOneLogin getAcaOneLogin() {
        AcaOneLogin login = null;
        // Same pattern as getAcaOneAuth: null when nothing is stored, otherwise the JSON is parsed
        // into a new object.
        if(SharedPreferencesUtil.getString(ACA_ONE_LOGIN_INFO)!= null) {
            login = GsonUtil.getGSonBuilder().create()
                    .fromJson(SharedPreferencesUtil.getString(ACA_ONE_LOGIN_INFO), AcaOneLogin.class);
        }
        return login;
    }

    /**
     * 가입된 사용자 인지 체크 합니다.
     */
    public boolean is365Aca(String custNum) {
        // Returns false when no customer list is stored or it is empty. Otherwise each entry's
        // customer number is turned into a string and compared with custNum, so a stored number
        // 1234 matches the argument "1234", and a null custNum never matches.
        if ( null != getAcaOneCustAll() ) {
            AcaOneCustAll cust = getAcaOneCustAll();
            if ( cust.getJsonData().size() > 0 ) {
                for ( AcaOneCustAll.UserInfo info : cust.getJsonData() ) {
                    if ( String.valueOf(info.getCustNum()).equals(custNum) ) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public String getPassworkKey() {
        // Builds the key from two fixed loops, 26 letters then 6 digits, giving a 32-character
        // string that is identical on every call; setAcaOnePW and getAcaOnePW both depend on that.
        StringBuilder key = new StringBuilder();
        for(int cnt = 'a'; cnt <= 'z'; cnt++) {
            key.append((char)cnt);
        }
        for(int cn2 = 1; cn2 <= 6; cn2++) {
            key.append(cn2);
        }

        return key.toString();
    }

}
