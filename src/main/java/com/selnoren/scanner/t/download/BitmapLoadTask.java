/*
 * Loads one bitmap on a worker thread, caches it under its list position, then notifies a handler
 * after a fixed 2 s pause. The path is removed from AppListAdapter.requestedIcons once the attempt
 * ends, whether it worked or not.
 */
package com.selnoren.scanner.t.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.selnoren.scanner.launcher.AppSettings;
import com.selnoren.scanner.floating.AppListAdapter;

class BitmapLoadTask implements Runnable {
	 
	 final ImageLoader owner;
	final String path;
	 
	final Handler handler;
	final int position;
	Bitmap bitmap;

	BitmapLoadTask(ImageLoader owner, String path, int position, Handler handler) {
        this.owner = owner;
		this.path = path;
		this.position = position;
		this.handler = handler;
		this.bitmap = null;
	}

	@Override
	public void run() {
		
		try {
			// A null result gets exactly one more attempt before the load counts as failed.
			bitmap = AppSettings.loadBitmap(path);
			if (bitmap == null) {
				bitmap = AppSettings.loadBitmap(path);
			}
			if (bitmap != null) {
				AppSettings.cacheBitmap(position, bitmap);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppListAdapter.requestedIcons.remove(path);
		// On failure the handler gets what 0 with the path as obj. On success it gets what 1 with
		// no payload.
		if (handler != null) {
			if (bitmap == null) {
				Message msg = new Message();
				msg.obj = path;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
		 
	}
}
