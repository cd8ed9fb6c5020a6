/*
 * Gives the app a per-installation identifier, a per-process random identifier, and a
 * network-connectivity check. The installation identifier is a random UUID kept in a file named
 * INSTALLATION in the app's files directory. It is cached twice: in the nested class's static sID
 * and in the public uuId field. getUUID fills both caches on first use, and overwiteUUID replaces
 * the file and both caches. Every method reaches Android services through
 * NioApplication.getApplication(), so the application object must exist before any call.
 */
package kr.co.telvonix.network.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import kr.co.telvonix.network.NioApplication;

public abstract class DeviceUtil {

	private static final String LOG_TAG = DeviceUtil.class.getSimpleName();

	public static String wifiMacAddress = null;
	public static String deviceMakeUUID = null;

	public static String uuId = null;
	/**
	 * Lazily created singleton. Its id and resetId methods synchronize on that one instance and
	 * share the static sID.
	 */
	private static class UUIDInstallation {
		private static final String INSTALLATION = "INSTALLATION";
		private static UUIDInstallation instance;
		private static String sID = null;

		public static UUIDInstallation getInstance() {
			if (instance == null) {
				instance = new UUIDInstallation();
			}

			return instance;
		}

		/**
		 * The first call creates the file if it is absent, then reads it. Later calls return the
		 * cached sID without touching disk. Any I/O failure is rethrown unchecked as a
		 * RuntimeException.
		 */
		public synchronized String id(Context context) {
			if (sID == null) {
				File installation = new File(context.getFilesDir(), INSTALLATION);
				try {
					if (!installation.exists()) {
						writeInstallationFile(installation);
					}
					sID = readInstallationFile(installation);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return sID;
		}

		/**
		 * Unlike id, this always overwrites the file with a fresh UUID and rereads it, so the
		 * previous identifier is lost for good.
		 */
		public synchronized String resetId(Context context) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				writeInstallationFile(installation);

				sID = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return sID;
		}

		private String readInstallationFile(File installation) throws IOException {
			RandomAccessFile f = new RandomAccessFile(installation, "r");
			// The buffer is sized from the file length, so the whole file becomes the identifier
			// string. For a file written by writeInstallationFile that is a 36-character UUID.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			f.close();
			return new String(bytes);
		}

		private void writeInstallationFile(File installation) throws IOException {
			FileOutputStream out = new FileOutputStream(installation);
			String id = UUID.randomUUID().toString();
			out.write(id.getBytes());
			out.close();
		}
	}

	/**
	 * An empty or null uuId falls through to the installation file, so the first call in each
	 * process does disk I/O.
	 */
	public static final String getUUID() {
		if(StringUtil.isNotEmpty(uuId)){
			return uuId;
		}
		uuId = UUIDInstallation.getInstance().id(NioApplication.getApplication());
		return uuId;
	}

	/**
	 * Replaces the stored identifier and the cached copy, so every later getUUID returns the new
	 * value.
	 */
	public static final String overwiteUUID() {
		uuId = UUIDInstallation.getInstance().resetId(NioApplication.getApplication());
		return uuId;
	}

	public static String getWifiMacAddress() {
		if(StringUtil.isNotEmpty(wifiMacAddress)){
			return wifiMacAddress;
		}

		LogUtil.v(LOG_TAG, "wifiMacAddress :{}", wifiMacAddress);
		return wifiMacAddress;
	}

	/**
	 * Kept only in memory, so each process start produces a different value.
	 */
	public static String getMakeUUID() {
		if(StringUtil.isNotEmpty(deviceMakeUUID)){
			LogUtil.e(LOG_TAG, "UUID : {}", deviceMakeUUID);
			return deviceMakeUUID;
		}
		deviceMakeUUID = UUID.randomUUID().toString();
		return deviceMakeUUID;
	}

	/**
	 * A null active network means no connection and returns false. A network that is still
	 * connecting counts as online.
	 */
	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) NioApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
