// A stand-in for the Umeng analytics SDK's MobclickAgent: it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void reportError(Context context, String error) {
	}
}
