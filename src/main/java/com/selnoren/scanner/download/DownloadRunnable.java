/*
 * Runs on the thread DownloadStarter starts, fetches url into path through AppUtils.downloadFile
 * and reports to the handler: 0 on success, -1 after an IOException.
 */
package com.selnoren.scanner.download;

import android.os.Handler;

import com.selnoren.scanner.core.util.AppUtils;

import java.io.IOException;

class DownloadRunnable implements Runnable {
	final String url ;
	final String path ;
	final Handler handler;
	final DownloadStarter owner;
	DownloadRunnable(DownloadStarter downloadStarter,String url,String path,Handler handler) {
		owner = downloadStarter;
		this.url = url;
		this.path = path;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			AppUtils.downloadFile(url, path);
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
		
	}
}
