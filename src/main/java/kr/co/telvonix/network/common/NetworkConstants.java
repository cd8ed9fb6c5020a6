/*
 * Holds the messaging network layer's settings as static fields: server endpoints, release and
 * beta package names, connection and ping defaults, and byte lengths for message header, result
 * and body fields. Most non-final fields can be reassigned at runtime. The helper methods read the
 * running app's package name and version through NioApplication to decide which package name to
 * report and whether a version passes the isOpen threshold.
 */
package kr.co.telvonix.network.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import kr.co.telvonix.network.NioApplication;

/*
 * Network Communicator Protocol Constant
 */
public class NetworkConstants {

	public final static String VERSION_INFO_URL = "http://rts.vendor.example/pub/verinfo.aspx";
	public final static String COMPANY_LIST_URL = "http://rts.vendor.example/Extern/CompanyList.aspx";

	/**
	 * isReal compares the running package name against this exact string. Any other name, not only
	 * the beta one, counts as not real.
	 */
	public static String APP_REAL_PACKAGE_NAME = "kr.co.aca2000.messenger";
	public static String APP_BETA_PACKAGE_NAME = "kr.co.aca2000.messenger.beta";
	public static String APP_COMPANY_GROUP_CODE = "ACA";
	public static String APP_PUSH_PERMISSION = "kr.co.aca2000.permission";
	/**
	 * Starts as null and is not assigned in this class.
	 */
	public static String APP_PUSH_TOKEN = null;

	public static short CRYPTO_ID = 0; /* crypto id */
	
	/*
	 * Default Connection Value
	 */
	public static String DEFAULT_SERVER_ADDRESS = "";
	public static int DEFAULT_SERVER_PORT = 4561;
	public static int CONNECTION_TIMEOUT = 30;
	public static int CONNECTION_IDLE_TIME = 30;
	public static int CONNECTION_RETRY_COUNT = 3;
	public static boolean CONNECTION_RETRY_ENABLE = true;
	public static int PING_IDLE_TIME = 15;
    public static int CONNECTION_TIMEOUT_CHECKER_TIME = 10;
	
    /*
	 * Log Option
	 */
	public static boolean LOG_ENABLE = true;
	public static boolean LOG_SAVE_ENABLE = false;

	/*
	 * Network Message Header Constant
	 */
	public static final int HEADER_LEN = 8;
	public static final int CRYPTO_TYPE = 3;

	/*
	 * Network Message Result Constant
	 */
	public static final int RESULT_CODE_LEN = 2;
	public static final int RESULT_VALUE_LEN = 4;
	public static final int RESULT_ERROR = 1;
	public static final int RESULT_OK = 0;

	/*
	 * Network Message Body Constant
	 */
	public static final int IDENTIFIER_LEN = 4;
	public static final int SIZE_LEN = 4;
	public static final int BODY_LEN = 12;

	public static final int RESULT = 0;

	public final static int ADD = 1;
	/**
	 * Tied to SIZE_LEN, so the two lengths cannot drift apart.
	 */
	public final static int ADD_BODY_LEN = SIZE_LEN;

	public static String getAppPackageName() {
		if(isReal()) {
			return APP_REAL_PACKAGE_NAME;
		}
		else {
			return APP_BETA_PACKAGE_NAME;
		}
	}

	public static boolean isReal() {
		if (NioApplication.getApplication().getPackageName().equals(NetworkConstants.APP_REAL_PACKAGE_NAME)) {
            return true;
        }
        return false;
	}
	
	/**
	 * Treats any major version other than 1 as open. Within major version 1, a minor version of 3
	 * or higher is open.
	 */
	public static boolean isOpen() {
		try {
            PackageInfo pinfo = NioApplication.getApplication().getPackageManager().getPackageInfo(NioApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            String versionName = pinfo.versionName; // 1.2.5
            String[] versionInfo = versionName.split("\\.");
            int major = Integer.parseInt(versionInfo[0]); // 1
            // For example, "2.0.0" returns true here without parsing the minor part.
            if (major != 1) {
                return true;
            }
            int minor = Integer.parseInt(versionInfo[1]); // 2

            // "1.3.0" gives minor 3 and returns true, while "1.0.4" gives minor 0 and returns
            // false.
            if (minor < 3) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught and reported as not open. Number-parsing errors
            // from an unusual version name propagate to the caller.
            e.printStackTrace();
            return false;
        }
	}

	/**
	 * Returns false until setLogSaveEnable(true) is called.
	 */
	public static boolean isLogSaveEnable(){
		return LOG_SAVE_ENABLE;
	}

	public static boolean isLogEnable(){
		return true;
	}

	public static void setLogEnable(boolean enable){
		LOG_ENABLE = enable;
	}

	public static void setLogSaveEnable(boolean enable){
		LOG_SAVE_ENABLE = enable;
	}

}
