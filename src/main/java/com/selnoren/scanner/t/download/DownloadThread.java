/*
 * Downloads one chunk of a file into a shared partial file at that chunk's byte offset, as one of
 * the threads a Downloader starts and polls. Progress goes back in two ways: every read adds to
 * the Downloader's byte total, and at most every 800 ms the chunk's own count is stored for
 * resuming. totalSizes maps each URL to its content length, which DownloadProgressReporter uses
 * for percentages.
 */
package com.selnoren.scanner.t.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.selnoren.scanner.t.launcher.Constants;

public class DownloadThread extends Thread {
	public static Map totalSizes = Collections.synchronizedMap(new HashMap());
	private URL url;
	private File file;
	private int chunkSize;
	/**
	 * Counts the bytes already in this chunk. It is set to -1 on any failure, which Downloader's
	 * poll loop takes as the signal to restart the chunk.
	 */
	private int downloaded;
	private int chunkIndex = -1;
	private boolean finished = false;
	private Downloader downloader = null;
	private HttpURLConnection connection;
	private int mode;

	public DownloadThread(Downloader downloader, URL url, File file,
			int chunkSize, int downloaded, int chunkIndex,
			HttpURLConnection conn, int downloadMode) {

		this.url = url;
		this.file = file;
		this.chunkSize = chunkSize;
		this.downloader = downloader;
		this.chunkIndex = chunkIndex;
		this.downloaded = downloaded;
		this.connection = conn;
		this.mode = downloadMode;

	}

	public boolean isFinished() {
		return finished;
	}

	public long getDownloaded() {
		return downloaded;
	}

	@Override
	@SuppressWarnings("resource")
	public void run() {
		int startPos = 0;

		// A chunk that is already full does no work and never reports finished.
		if (downloaded < chunkSize) {
			InputStream inStream = null;
			RandomAccessFile threadfile = null;
			HttpURLConnection chunkConnection = null;
			try {
				if (this.mode ==1) {
					// mode 1 opens its own ranged request for this chunk
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					chunkConnection = connection;

					connection.setConnectTimeout(5 * 1000);
					connection
							.setRequestMethod(Constants.REQUEST_METHOD);
					connection
							.setRequestProperty(
									Constants.HEADER_ACCEPT,
									Constants.VALUE_ACCEPT);
					connection
							.setRequestProperty(
									Constants.HEADER_ACCEPT_ENCODING,
									Constants.VALUE_ACCEPT_ENCODING);
					connection.setRequestProperty(
							 
							Constants.HEADER_REFERER, url.toString());
					connection.setRequestProperty(Constants.HEADER_CONNECTION,
							 
							Constants.VALUE_CONNECTION);
					// Example: chunkSize 500, chunkIndex 2 and 100 bytes already done give the
					// range 600-999, so the request resumes mid-chunk.
					startPos = chunkSize * (this.chunkIndex - 1) + downloaded;
					int endpos = chunkSize * this.chunkIndex - 1;
					connection.setRequestProperty(Constants.HEADER_RANGE,
							 
							Constants.RANGE_UNIT + "=" + startPos + "-" + endpos); 
					connection.setRequestProperty(
							 
							Constants.HEADER_ACCEPT_LANGUAGE,
							Constants.VALUE_ACCEPT_LANGUAGE);
					connection.setRequestProperty(Constants.HEADER_USER_AGENT,
							 
							Constants.VALUE_USER_AGENT);
					inStream = connection.getInputStream();
				} else {
					// Any other mode reads the body of the connection that Downloader already
					// opened. startPos stays 0 here, which fits only a single chunk covering the
					// whole file.
					inStream = connection.getInputStream();
				}
				byte[] buffer = new byte[15360];
				 
				int offset = -1;
				threadfile = new RandomAccessFile(this.file,
						 
						Constants.FILE_MODE);

				threadfile.seek(startPos);
				long time = 0;
				long time2 = 0;
				// Cancellation is checked before each read. A cancelled chunk leaves the loop
				// normally and is marked finished.
				while (!this.downloader.isCancelled()
						&& (offset = inStream.read(buffer, 0, buffer.length)) != -1) {
					threadfile.write(buffer, 0, offset);
					downloaded += offset;

					time2 = System.currentTimeMillis();
					// The stored progress can lag the bytes written by up to 800 ms of reads, so a
					// resume may fetch those bytes again.
					if (time2 - time > 800) {
						this.downloader.putChunkProgress(this.chunkIndex,
								downloaded);
						time = time2;
					}
					this.downloader.addDownloadedBytes(offset);

				}

				threadfile.close();

				inStream.close();

				finished = true;

			} catch (Exception e) {
				this.downloaded = -1;
			} finally {
				try {
					if (threadfile != null)
						threadfile.close();
				} catch (Exception e) {
				}
				try {
					if (inStream != null)
						inStream.close();
				} catch (Exception e) {
				}
				if (chunkConnection != null)
					chunkConnection.disconnect();
			}
		}
	}
}
