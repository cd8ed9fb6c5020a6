/*
 * True when the device runs API level 11 (Honeycomb) or later.
 */
package kr.co.telvonix.nim.util;

import android.os.Build;

/**
 * 단말 OS 버전 확인
 */
public class HardwareUtil {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
