package com.selnoren.scanner.monitor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

	/** Packages installed on the device, as last loaded by loadApps. */
	public static List<String> installedApps = new ArrayList<String>();

	public static void loadApps(Context context, boolean clear) {
		List<String> packages = new ArrayList<String>();
		if (!clear)
			packages.addAll(installedApps);
		for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0))
			if (!packages.contains(info.packageName))
				packages.add(info.packageName);
		installedApps = packages;
	}

	/** The active network, or null when offline. */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	public static void showNetworkError(Context context) {
		Toast.makeText(context, "No network connection", Toast.LENGTH_SHORT).show();
	}

	public static void saveFloatPosition(Context context, int x, int y) {
		context.getSharedPreferences(Constants.PREFS_STORE, Context.MODE_PRIVATE).edit()
				.putInt(Constants.FLOAT_X, x).putInt(Constants.FLOAT_Y, y).commit();
	}

	/** The saved handle position {x, y}; by default x 0 and y the middle of the screen. */
	public static int[] getFloatPosition(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_STORE, Context.MODE_PRIVATE);
		return new int[] { prefs.getInt(Constants.FLOAT_X, 0),
				prefs.getInt(Constants.FLOAT_Y, Display2.getDisplayMetrics(context).heightPixels / 2) };
	}

	/** The pair stored when the overlay closes: the app's package and its version. */
	public static String getSettingsKey(Context context) {
		return context.getPackageName();
	}

	public static String getSettingsValue(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public static Class<?> resolveService(Context context, Class<?> service) {
		return service;
	}

	public static Class<?> resolveActivity(Class<?> activity, Context context) {
		return activity;
	}
}
