/*
 * Gives the download folder under external storage and tells whether an active network is
 * connected.
 */
package com.selnoren.scanner.market.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class NetworkUtils {

	/** Where the download of type 11111 goes. */
	public static final File DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR);

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
