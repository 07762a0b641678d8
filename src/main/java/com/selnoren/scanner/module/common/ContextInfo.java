package com.selnoren.scanner.module.common;

import android.content.Context;

/**
 * The pair stored when the app's own update (download type 11111) has finished: the package and
 * its version.
 */
public class ContextInfo {

	public static String readPairKey(Context context) {
		return context.getPackageName();
	}

	public static String readPairValue(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
