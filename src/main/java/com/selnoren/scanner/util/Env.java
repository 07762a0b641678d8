package com.selnoren.scanner.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.selnoren.scanner.App;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device environment checks: external storage, network, memory.
 */
public class Env {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable() {
		return App.getInstance().isNetworkConnected();
	}

	/**
	 * True when the active connection is Wi-Fi or mobile data and connected.
	 */
	public static boolean isWifiOr3G() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * A device with more than 300 MB of memory (or an unknown amount) is good enough for corner detection.
	 */
	public static boolean isGoodDev() {
		long total = getTotalMemory();
		return total == -1 || total > 300 * 1024 * 1024L;
	}

	/**
	 * Total memory in bytes from /proc/meminfo, -1 if unknown.
	 */
	public static long getTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					return Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
				}
			}
		} catch (Exception e) {
			// unknown
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return -1;
	}
}
