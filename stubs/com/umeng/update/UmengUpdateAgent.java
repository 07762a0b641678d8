// A stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server, so every
// check reports "no update" (status 1) and nothing is downloaded.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(1, null);
		}
	}
}
