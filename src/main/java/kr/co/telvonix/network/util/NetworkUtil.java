/*
 * Reads the active network from the system ConnectivityManager, reached through the NioApplication
 * instance, and answers two checks: any connection, or a finished Wi-Fi connection. No active
 * network makes both false.
 */
package kr.co.telvonix.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kr.co.telvonix.network.NioApplication;

public class NetworkUtil {

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) NioApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isOnline() {
		NetworkInfo netInfo = getActiveNetworkInfo();
		// Counts a connection still being set up as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static boolean isWifi() {
		NetworkInfo netInfo = getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
