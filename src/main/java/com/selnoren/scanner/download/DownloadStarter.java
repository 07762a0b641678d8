package com.selnoren.scanner.download;

import android.os.Handler;

public class DownloadStarter {
	/**
	 * Every call starts its own thread. The handler gets message 0 when the download returns
	 * without an IOException, and -1 when it fails with one.
	 */
	public void download(final String url,final String path,final Handler handler){
		new Thread(new DownloadRunnable(this, url, path, handler)).start();
	}
}
