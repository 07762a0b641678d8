/*
 * Lazily created singleton with two helpers: one stops MsgService through the application context,
 * the other checks the network.
 */
package com.selnoren.scanner.sync;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selnoren.scanner.App;

public class SyncManager
{
	private static SyncManager instance = null;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
	    return instance;
	  }
	
	public void stopMessageService()
	{
		Intent intent = new Intent(App.getInstance(), MsgService.class);
		App.getInstance().stopService(intent);		
	}
	
	public boolean isWifiConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists, is available and is Wi-Fi; no active network
		// gives false.
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		return false;
	}

}
