/*
 * Downloader calls this after each poll with its running byte total.
 */
package com.selnoren.scanner.t.download;

public interface ProgressListener {
	public void onProgress(int downloadedBytes);

}
