/*
 * Callbacks that a DownloadTask calls on the thread running the download.
 */
package com.selnoren.scanner.q.download;

public interface DownloadListener {

	void onStateChanged(DownloadTask task, int newState);

	/**
	 * DownloadTask passes the size of the chunk it just read here, not the running total.
	 */
	void onProgress(DownloadTask task, long newProgress);
}
