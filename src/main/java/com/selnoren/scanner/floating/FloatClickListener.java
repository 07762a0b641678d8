/*
 * Routes clicks from the floating handle and its menu by the clicked view's integer tag. Tag 1
 * removes the menu and stops the scan service; tag 2 removes the menu and rebuilds and shows the
 * edge handle; tag 9, the handle itself, removes the window and opens the scan activity for the
 * current side.
 */
package com.selnoren.scanner.floating;

import android.content.Intent;
import android.view.View;

import com.selnoren.scanner.monitor.ScanActivity;
import com.selnoren.scanner.monitor.ScanService;
import com.selnoren.scanner.monitor.util.AppUtil;

public class FloatClickListener implements View.OnClickListener {
	final FloatWindow owner;
	
	public FloatClickListener(FloatWindow owner){
		this.owner = owner;
	}

	public void onClick(View v) {
		// The tag is unboxed, so a view without an Integer tag throws here.
		switch((Integer) v.getTag()) {
			case 1:
				FloatWindow.windowManager.removeView(owner.menu);
				
				// stop service
				Intent intent = new Intent(FloatWindow.appContext, AppUtil.resolveService(FloatWindow.appContext, ScanService.class));
				FloatWindow.appContext.stopService(intent);
				break;
			case 2:
				FloatWindow.windowManager.removeView(owner.menu);
				owner.initWindow(FloatWindow.appContext, owner.side);
				owner.showWindow();
				break;
			case 9:
				if(FloatWindow.windowManager != null)
				{
				try
				{FloatWindow.windowManager.removeView(FloatWindow.windowLayout);
				}
				catch(Exception ex){}
				// The side is passed as extra "l"; FLAG_ACTIVITY_NEW_TASK is required because the
				// activity is started from the application context.
				intent = new Intent(FloatWindow.appContext, AppUtil.resolveActivity(ScanActivity.class, FloatWindow.appContext));
				intent.putExtra("l", owner.side);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FloatWindow.appContext.startActivity(intent);
				// Once the activity is open, hideWindow leaves the layout visible.
				owner.hideable = false;
				}
				break;
			default:
				break;
		}
	}

}
