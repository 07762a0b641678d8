/*
 * Coordinates a chunked HTTP download of one URL into a partial file, resumable from progress
 * saved in DownloadDb. The constructor probes the URL, learns its length and chunk size, and loads
 * saved chunk progress. download() then starts a DownloadThread per unfinished chunk, polls them
 * every second, restarts failed ones, and calls finishDownload once every byte is counted. Chunks
 * report back through addDownloadedBytes and putChunkProgress, and the cancelled flag stops them
 * between reads. A failed setup makes download() return at once.
 */
package com.selnoren.scanner.t.download;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.selnoren.scanner.core.NetworkUtils;
import com.selnoren.scanner.core.TaskTracker;
import com.selnoren.scanner.launcher.AppSettings;
import com.selnoren.scanner.t.launcher.Constants;
import com.selnoren.scanner.launcher.InstalledApps;
import com.selnoren.scanner.ui.ScannerState;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
	/**
	 * Counts completion checks per URL. It is static so the count carries over to the new
	 * Downloader that a retry creates.
	 */
	private static Map retryCounts = new ConcurrentHashMap();
	private String url;
	private int retriesLeft = 3; 
	private File partFile; 
	private int chunkSize; 
	private DownloadThread[] chunks; 
	private int downloadedBytes = 0;
	private int totalLength = 0;
	private String tag;
	private HttpURLConnection connection = null; 
	private Context context; 
	private String fileName; 
	private String extra; 
	private int mode;
	private int storageIndex;
	private boolean cancelled;
	private boolean setupFailed;

	/**
	 * Maps each chunk to the bytes it has done, keyed by 1-based chunk index to match
	 * DownloadThread's range math.
	 */
	private Map chunkProgress = new ConcurrentHashMap(); 

	public Downloader(Context context, String downloadUrl, File downloadDir,
			int processNumber, int mode, String extra,
			int storageIndex,
			String tag) {
		try {
			
				this.storageIndex = storageIndex;
				this.tag = tag;
				this.extra = extra;
				this.context = context;
			 
				this.url = downloadUrl;
				this.mode = mode;
				DownloadDb.setContext(context);
				URL url = new URL(this.url);
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}

				this.chunks = new DownloadThread[processNumber];

				// With the proxy setting on, requests go through an HTTP proxy on port 80, using a
				// separate host when the user id equals PROXY_CARRIER_ID.
				if (AppSettings.isProxyEnabled(context)) {
					connection = (HttpURLConnection) url
							.openConnection(new Proxy(
									Proxy.Type.HTTP,
									new InetSocketAddress(
											 
											Constants.PROXY_HOST,
											80)));
					if (Constants.PROXY_CARRIER_ID.equals(AppSettings
							.getUserId(context))) {
						connection = (HttpURLConnection) url
								.openConnection(new Proxy(
										Proxy.Type.HTTP,
										new InetSocketAddress(
												 
												Constants.PROXY_HOST_ALT,
												80)));
					}
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod(Constants.REQUEST_METHOD);
				 
				connection.setRequestProperty(Constants.HEADER_ACCEPT,
						Constants.VALUE_ACCEPT);
				connection
						.setRequestProperty(Constants.HEADER_ACCEPT_ENCODING,
								 
								Constants.VALUE_ACCEPT_ENCODING);
				connection.setRequestProperty(Constants.HEADER_REFERER,
						url.toString());
				connection.setRequestProperty(Constants.HEADER_CONNECTION,
						 
						Constants.VALUE_CONNECTION);
				connection.setRequestProperty(Constants.HEADER_ACCEPT_LANGUAGE,
						 
						Constants.VALUE_ACCEPT_LANGUAGE);
				connection.setRequestProperty(Constants.HEADER_USER_AGENT,
						Constants.VALUE_USER_AGENT);
			 
				connection.connect();
				// Only a 200 response sets up the download. Any other status, or any exception,
				// sets setupFailed.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					this.totalLength = connection.getContentLength();
					DownloadThread.totalSizes.put(this.url, this.totalLength);
					// the partial file is the final name with a trailing "s"
					this.fileName = InstalledApps.getFileName(this.url)
							+ "s";
					this.partFile = new File(downloadDir, this.fileName);
					Map pauseProgress = DownloadDb
							.queryProgressMap(downloadUrl);
					if (pauseProgress.size() > 0) {
						for (Iterator entries = pauseProgress
								.entrySet().iterator(); entries.hasNext();) {
							Map.Entry entry = (Map.Entry) entries.next();
							this.chunkProgress.put(entry.getKey(),
									entry.getValue());
						}
					}
					// Saved progress counts only when it has one entry per chunk. Otherwise
					// downloadedBytes stays 0 and download() resets every chunk.
					if (this.chunkProgress.size() == this.chunks.length) {
						for (int i = 0; i < this.chunks.length; i++) {
							this.downloadedBytes += (Integer) this.chunkProgress
									.get(i + 1);
						}
					}
					// The chunk size rounds up so the chunks cover the whole file. Example: 1001
					// bytes in 2 chunks gives 501, with ranges 0-500 and 501-1001.
					if (this.totalLength % this.chunks.length == 0) {
						this.chunkSize = this.totalLength / this.chunks.length;
					} else {
						this.chunkSize = this.totalLength / this.chunks.length + 1;
					}

				} else {
					connection.disconnect();
					setupFailed = true;
				}

			
		} catch (Exception e) {
			 
			setupFailed = true;
		}
	}

	private void finishDownload() {
		try {

			DownloadDb.updateTextField(extra, context,
					Constants.TABLE_NAME);
			// The partial file loses its trailing "s" here, and both paths are built from
			// getStorageDir(storageIndex).
			File targetFile = renameFile();
			Thread.sleep(100);
			if (mode == 1) {
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = url;
				ScannerState.handler.sendMessage(msg);
			}
			Thread.sleep(500);
			if (retryCounts.get(url) == null) {
				retryCounts.put(url, 1);
			}
			// Success is judged by the final file existing. In that case it records status 2,
			// saves the entry under "f", and posts a notification that opens the file.
			if (AppSettings.fileExists(context, AppSettings
					.getStorageDir(storageIndex)
					+ "/" + fileName.substring(0, fileName.length() - 1))) {
				TaskTracker.getInstance().recordStatus(context, storageIndex, 2);
				if (tag != null) {
					DownloadDb.insertEntries(url, extra,
							chunkProgress, storageIndex, tag,
							"f");
				}
				Intent openIntent = AppSettings.buildOpenIntent(context,
						targetFile, true);
				NetworkUtils.showNotification(
						android.R.drawable.stat_sys_download_done, context,
						Constants.NOTIFICATION_TITLE, storageIndex,
						32, openIntent, tag, -1);

			} else {
				// Example: the count starts at 1. The first missing file raises it to 2 and
				// retries, and the next raises it to 3, which resets it to 1 and removes the file
				// instead of retrying.
				Thread.sleep(3000);
				retryCounts.put(url, (Integer) retryCounts.get(url) + 1);

				if ((Integer) retryCounts.get(url) <= 2) {
					retryDownload();

				} else {
					retryCounts.put(url, 1);
					AppSettings.removeTempFile(fileName.substring(0,
							fileName.length() - 1), context, storageIndex);
				}

			}
		} catch (Exception e) {


		}
	}

	private File renameFile() {
		File target = new File(AppSettings.getStorageDir(storageIndex) + "/"
				+ fileName.subSequence(0, fileName.length() - 1));
		// fileName still ends in "s" here, so this source is the partial file.
		new File(AppSettings.getStorageDir(storageIndex) + "/"
				+ fileName.subSequence(0, fileName.length())).renameTo(target);
		return target;
	}

	private void retryDownload() {
		try {
			AppSettings.removeTempFile(fileName.substring(0,
					fileName.length() - 1), context, storageIndex);

			// Mode 1 posts what 4 carrying the URL, name, storage index and tag to the UI handler.
			// Other modes call startDownload in mode 2 directly.
			String[] value = new String[4];
			value[0] = url;
			value[1] = extra;
			value[2] = String.valueOf(storageIndex);
			value[3] = tag;
			Thread.sleep(2000);
			if (mode == 1) {
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = value;
				ScannerState.handler.sendMessage(msg);
			} else {
				DownloadLauncher.startDownload(url, context, 2, extra,
						storageIndex, tag);
			}

		} catch (Exception e) {


		}
	}

	public int download(ProgressListener listener) {
		if (setupFailed) {
			return this.downloadedBytes;
		}
		try {
			URL url = new URL(this.url);
			int threadMode = 1;
			// Without a full set of saved progress, every chunk restarts at 0. A single chunk then
			// reads the probe connection's body (mode 10). With more chunks, or when resuming,
			// each chunk makes its own ranged request and the probe connection is closed.
			if (this.chunkProgress.size() != this.chunks.length) {
				this.chunkProgress.clear();
				for (int i = 0; i < this.chunks.length; i++) {

					this.chunkProgress.put(i + 1, 0);
				}
				this.downloadedBytes = 0;
				// only a single chunk can read the whole body of the first request
				threadMode = this.chunks.length == 1 ? 10 : 1;
			}
			if (threadMode == 1) {
				connection.disconnect();
			}

			for (int i = 0; i < this.chunks.length; i++) {

				// Chunks already at chunkSize are skipped and left null, and the poll loop treats
				// them as done.
				if ((Integer) this.chunkProgress.get(i + 1) < this.chunkSize
						&& this.downloadedBytes < this.totalLength) {
					this.chunks[i] = new DownloadThread(this, url,
							this.partFile, this.chunkSize,
							(Integer) this.chunkProgress.get(i + 1), i + 1,
							this.connection, threadMode);
					this.chunks[i].setPriority(7);
					this.chunks[i].start();
				} else {
					this.chunks[i] = null;
				}

			}
			DownloadDb.updateTextField(extra, context,
					Constants.TABLE_NAME);

			// The chunk map is stored with the tag in TABLE_NAME, where the constructor's progress
			// query finds it on a later run.
			if (tag != null) {
				DownloadDb.insertEntries(this.url, extra,
						this.chunkProgress, storageIndex, tag,
						Constants.TABLE_NAME);
			}

			boolean notFinished = true;
			while (notFinished) {
				Thread.sleep(1000);
				notFinished = false; 

				for (int i = 0; i < this.chunks.length; i++) {
					if (this.chunks[i] != null && !this.chunks[i].isFinished()) {
						notFinished = true;

						// A chunk showing -1 has failed, and it restarts as a ranged request from
						// its last saved progress, since the probe body may already be consumed.
						// With retriesLeft at 3 there are three restarts, and the fourth failure
						// drops it to -1 and stops that chunk counting as pending.
						if (this.chunks[i].getDownloaded() == -1) {

							this.retriesLeft--;
							if (this.retriesLeft < 0) {
								notFinished = false;
							} else {
								this.chunks[i] = new DownloadThread(this, url,
										this.partFile, this.chunkSize,
										(Integer) this.chunkProgress.get(i + 1),
										i + 1, this.connection, 1);
								this.chunks[i].setPriority(7);
								this.chunks[i].start();
							}

						}

					}
				}
				if (listener != null) {
					listener.onProgress(this.downloadedBytes);
				}
			}
			// Only a byte count equal to the content length completes the file. Otherwise
			// download() just returns the count.
			if (this.downloadedBytes == this.totalLength) {
				finishDownload();
			}

		} catch (Exception e) {

		}

		return this.downloadedBytes;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected synchronized void addDownloadedBytes(int bytes) {
		this.downloadedBytes += bytes;
	}

	/**
	 * Runs from every chunk thread, so it is synchronized. It also writes the chunk's progress to
	 * DownloadDb so a later Downloader can resume from it.
	 */
	protected synchronized void putChunkProgress(int chunkIndex, int progress) {
		this.chunkProgress.put(chunkIndex, progress);
		DownloadDb.updateTaskStatus(url, chunkIndex, progress);
	}
}
