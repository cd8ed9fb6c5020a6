/*
 * Wraps one private SharedPreferences file, named by PREFERENCES_BASE_NAME, behind static getters
 * and setters. The instance is cached in pref on the first init call. Every accessor first runs
 * checkAvailable, which initializes from DataBaseApplication's application when init was never
 * called. Writers commit synchronously and report true unless an exception was thrown. Readers
 * catch every exception and then return false, zero or null rather than the caller's default.
 */
package kr.co.telvonix.bizlogic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import kr.co.telvonix.database.DataBaseApplication;
import kr.co.telvonix.network.common.LogUtil;

/**
 * SharedPreferences 읽기/쓰기를 감싸는 정적 유틸리티.
 */
public class SharedPreferencesUtil {

    private static final String LOG_TAG = SharedPreferencesUtil.class.getSimpleName();

    /**
     * Shared by all methods and set only once; later init calls with another context keep the
     * first file.
     */
    private static SharedPreferences pref = null;

    /**
     * Read only when pref is first created, so changing it afterwards has no effect on the cached
     * file.
     */
    public static String PREFERENCES_BASE_NAME = "telvonix_instance_message";


    /**
     * Private so the class is used only through its static members.
     */
    private SharedPreferencesUtil() {

    }

    public static void checkAvailable() {

        if (pref == null) {
            // If DataBaseApplication.getApplication() returns null, init throws
            // NullPointerException here, outside any try.
            init(DataBaseApplication.getApplication());
            Log.e(LOG_TAG, "pref init please");
        }
    }

    public static void init(Context context) {

        if (pref == null) {
            pref = context.getSharedPreferences(PREFERENCES_BASE_NAME,
                    Context.MODE_PRIVATE);
            Log.i(LOG_TAG, "SharedPreferencesUtil Initialized!!!! pref");

        }
    }

    public static boolean removeAll() {
        checkAvailable();
        try {
            // If edit() fails it returns null, so editor.clear() throws NullPointerException,
            // which the catch turns into a false result.
            SharedPreferences.Editor editor = edit();
            editor.clear();
            // The boolean that commit returns is not checked, so true means only that no exception
            // was thrown.
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, e);
        }

        return false;

    }

    public static boolean remove(String key) {
        checkAvailable();
        try {
            SharedPreferences.Editor editor = edit();
            editor.remove(key);
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    public static boolean putString(String key, String value) {
        checkAvailable();
        try {
            SharedPreferences.Editor editor = edit();
            editor.putString(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    public static boolean putLong(String key, long value) {
        checkAvailable();
        try {
            SharedPreferences.Editor editor = edit();
            editor.putLong(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    public static boolean putBoolean(String key, boolean value) {
        checkAvailable();
        try {
            SharedPreferences.Editor editor = edit();
            editor.putBoolean(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    public static boolean putFloat(String key, float value) {
        checkAvailable();
        try {
            SharedPreferences.Editor editor = edit();
            editor.putFloat(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    public static boolean putInt(String key, int value) {
        checkAvailable();
        try {
            SharedPreferences.Editor editor = edit();
            editor.putInt(key, value);
            editor.commit();
            return true;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }

        return false;
    }

    public static boolean contains(String key) {
        checkAvailable();
        try {
            return pref.contains(key);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        return false;
    }

    private static SharedPreferences.Editor edit() {
        checkAvailable();
        try {
            return pref.edit();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // Null on failure; callers rely on their own catch blocks to handle the resulting
        // NullPointerException.
        return null;
    }

    public static Map<String, ?> getAll() {
        checkAvailable();
        try {
            return pref.getAll();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // Null when reading failed, distinct from an empty map when the file has no keys.
        return null;
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        checkAvailable();
        try {
            return pref.getBoolean(key, defValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // The fallback ignores defValue: getBoolean(key, true) still returns false if reading
        // throws, for example when a non-boolean is stored under key.
        return false;
    }

    public static float getFloat(String key) {
        return getFloat(key, 0);
    }

    public static float getFloat(String key, float defValue) {
        checkAvailable();
        try {
            return pref.getFloat(key, defValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // Returns 0, not defValue, when reading throws.
        return 0;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        checkAvailable();
        try {
            return pref.getInt(key, defValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // Returns 0, not defValue, when reading throws.
        return 0;
    }

    public static long getLong(String key) {
        return SharedPreferencesUtil.getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        checkAvailable();
        try {
            return pref.getLong(key, defValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // Returns 0, not defValue, when reading throws.
        return 0;
    }

    public static String getString(String key) {
        // A missing key reads as null.
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        checkAvailable();
        try {
            return pref.getString(key, defValue);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
        // Returns null, not defValue, when reading throws.
        return null;
    }

    public static void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        checkAvailable();
        try {
            // Errors while registering are only logged, so the caller cannot tell whether the
            // listener was added.
            pref.registerOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
        }
    }

    public static void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        checkAvailable();
        try {
            pref.unregisterOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, e);
            LogUtil.e(LOG_TAG, e);
        }
    }

}
