/*
 * Wraps android.util.Log so that nothing is formatted or written unless
 * NetworkConstants.isLogEnable() returns true. Each {} in a message is filled by the next argument
 * in order.
 */
package kr.co.telvonix.network.common;

import android.util.Log;

/**
 * 로그 출력. 메시지의 {} 자리에 인자를 차례로 넣는다.
 */
public class LogUtil {

	public static void e(String tag, String msg, Object... args) {
		if (NetworkConstants.isLogEnable()) {
			Log.e(tag, format(msg, args));
		}
	}

	public static void e(String tag, Throwable t) {
		if (NetworkConstants.isLogEnable()) {
			Log.e(tag, getStackTraceString(t));
		}
	}

	public static void d(String tag, String msg, Object... args) {
		if (NetworkConstants.isLogEnable()) {
			Log.d(tag, format(msg, args));
		}
	}

	public static void v(String tag, String msg, Object... args) {
		if (NetworkConstants.isLogEnable()) {
			Log.v(tag, format(msg, args));
		}
	}

	public static String getStackTraceString(Throwable t) {
		return Log.getStackTraceString(t);
	}

	/**
	 * Example: "a={}, b={}" with (1, "x") gives "a=1, b=x". Surplus arguments are ignored and
	 * surplus {} stay as they are. Moving pos past each inserted value keeps a value that itself
	 * contains {} from being filled again. A null array counts as one null argument, and a null
	 * msg becomes "null".
	 */
	private static String format(String msg, Object... args) {
		StringBuilder sb = new StringBuilder(String.valueOf(msg));
		int pos = 0;
		for (Object arg : args == null ? new Object[]{null} : args) {
			pos = sb.indexOf("{}", pos);
			if (pos < 0) {
				break;
			}
			String value = String.valueOf(arg);
			sb.replace(pos, pos + 2, value);
			pos += value.length();
		}
		return sb.toString();
	}
}
