/*
 * Starts MsgService when a broadcast's networkInfo extra reports an available wifi network. It
 * stops the service for any other NetworkInfo, such as a mobile or unavailable network. Intents
 * without a NetworkInfo extra change nothing.
 */
package com.selnoren.scanner.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;

import com.selnoren.scanner.App;

public class NetworkStateReceiver extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Parcelable par = intent.getParcelableExtra("networkInfo");
		    if (par != null) {
		        if (par instanceof NetworkInfo) {
		            NetworkInfo networkInfo = (NetworkInfo) par;
		            if(networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		            	 // startservice
		           	  App.getInstance().startService(MsgService.getStartIntent(App.getInstance()));
		            } else {
		            	// stopservice
		            	App.getInstance().stopService(MsgService.getStartIntent(App.getInstance()));
		            }

		        }
		    }
		}
	}

}
