/*
 * Handles taps on the panel's scan button: with a network it starts the spin and asks the owner to
 * restart; without one it shows a network error.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selnoren.scanner.monitor.util.AppUtil;

class ScanClickListener implements View.OnClickListener{
	
	final AppListPanel appListPanel; 
	final Context context;
	final Handler restartHandler;

	ScanClickListener(final AppListPanel appListPanel, final Context context, final Handler restartHandler){
		this.appListPanel = appListPanel;
		this.context = context;
		this.restartHandler = restartHandler;
	}
	
	public void onClick(View v) {
		if(AppUtil.getNetworkInfo(context) != null) {
			appListPanel.startSpin();
		
			// Message 0 carries no data; whatever owns the handler decides what a restart means.
			restartHandler.sendEmptyMessage(0);
		}
		else {
			AppUtil.showNetworkError(context);
		}
	}
}
