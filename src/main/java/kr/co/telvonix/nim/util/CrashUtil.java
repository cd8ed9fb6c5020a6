/*
 * Sends one Flurry analytics event named by the caller, carrying app version and package, device
 * model, Android release, device name, the local time and the trailing digits of the SIM line
 * number. A single instance is created lazily on first request.
 */
package kr.co.telvonix.nim.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.NimApplication;

public class CrashUtil {
    private static CrashUtil Instance;
    /**
     * Formats the event time in the device's default time zone with a 24-hour clock.
     */
    private SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CrashUtil() {
    }

    public static CrashUtil getInstance() {
        if (Instance == null) {
            Instance = new CrashUtil();
        }
        return Instance;
    }

    public void requestLogFlurry(String modelName) {

        PackageManager manage = NimApplication.getApplication().getPackageManager();
        try {
            PackageInfo info = manage.getPackageInfo(
                    NimApplication.getApplication().getPackageName(), 0);
            TelephonyManager tManager = (TelephonyManager) NimApplication.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNo = tManager.getLine1Number();
            // 뒤 10자리만 사용
            if (StringUtil.isNotEmpty(phoneNo)) {
                // Keeps at most the last 10 characters: a 13-character number keeps characters 3
                // to 12, and a shorter one stays whole.
                phoneNo = phoneNo.substring(Math.max(0, phoneNo.length() - 10),
                        phoneNo.length());
            }
            Calendar cal = Calendar.getInstance();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("VersionName", info.versionName);
            params.put("PackageName", info.packageName);
            params.put("PhoneModel", Build.MODEL);
            params.put("AndroidVersion", Build.VERSION.RELEASE);
            params.put("Device", Build.DEVICE);
            params.put("Time", transFormat.format(cal.getTime()) + "");
            params.put("PhoneNumber", phoneNo);
            FlurryAgent.logEvent(modelName, params);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
