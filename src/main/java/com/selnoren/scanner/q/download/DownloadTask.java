/*
 * Runs one HTTP download into a partial file next to its destination and renames that file when
 * the stream ends. DownloadManager schedules the connection, the response arrives in onResponse,
 * and writeStream copies the data. Errors go through handleError, which retries up to maxRetries
 * times with a new connection before setting the failed state. Each setState call saves the task
 * through the manager and then tells the listener. Mode 1 resumes from the partial file's length;
 * mode 0 downloads from offset zero.
 */
package com.selnoren.scanner.q.download;

import android.content.Context;

import com.selnoren.scanner.preview2.StringConstants;
import com.selnoren.scanner.preview2.net.Connection;
import com.selnoren.scanner.preview2.net.DownloadRequest;
import com.selnoren.scanner.preview2.net.HttpConnection;
import com.selnoren.scanner.preview2.net.ResponseListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * State values: 0 not started or canceled, 1 queued, 2 downloading,
 * 4 completed, 5 failed; states 3 and 5 can be retried.
 */
public class DownloadTask implements ResponseListener {

	private String key;
	/**
	 * A total of -1 means the length is unknown until resolveTotalLength reads it from the
	 * response headers.
	 */
	private int total, downloaded, state;
	private BufferedInputStream input;
	/**
	 * Counts consecutive failures; handleError resets it to 0 only once the task is marked failed.
	 */
	private int maxRetries = 3, retryCount;
	private File file;
	private DownloadListener listener;
	/**
	 * restart replaces this with a new connection, so older references refer to a connection that
	 * has already been disconnected.
	 */
	private Connection connection;
	private DownloadManager manager;
	private Object tag;
	private String etag, fileName, url;
	private int mode;

	/**
	 * Rebuilds a task from a stored record. prepare is not called, so this connection has no
	 * response listener until restart attaches one.
	 */
	DownloadTask(Context context, DownloadInfo info) {
		DownloadRequest request = new DownloadRequest(info.key);
		connection = new HttpConnection(context, request);
		manager = DownloadManager.getInstance();
		key = info.key;
		file = new File(info.path);
		downloaded = info.downloaded;
		total = info.total;
		state = info.state;
		etag = info.etag;
		fileName = info.fileName;
		mode = info.mode;
		url = info.url;
	}

	/**
	 * DownloadManager.getInstance() must already return a manager, or the context lookup fails.
	 */
	public DownloadTask(String key, File file, int mode) {
		this.file = file;
		this.key = key;
		this.connection = new HttpConnection(DownloadManager.getInstance().context, new DownloadRequest(key));
		total = -1;
		state = 0;
		this.mode = mode;
		prepare();
	}

	private void writeStream(InputStream inputStream) {
		RandomAccessFile output = null;
		File partialFile = null;
		// The connection that served this stream is kept here, because handleError can replace the
		// field. The finally block then disconnects this connection, not the new one.
		Connection activeConnection = connection;
		try {
			// Data goes to a partial file whose name is the destination path plus a suffix; the
			// destination exists only after the rename.
			partialFile = new File(file.getAbsolutePath() + StringConstants.decodedText61);
			output = new RandomAccessFile(partialFile, StringConstants.decodedText62);
			byte data[] = new byte[4096];
			boolean finished = false;
			int count = 0;
			if (mode == 1) {
				Map<String, String> headers = connection.getHeaders();
				if (StringConstants.decodedText90.equalsIgnoreCase(headers.get(StringConstants.decodedText92))) {
					String contentRangeHeader = headers.get(StringConstants.decodedText93);
					if (contentRangeHeader != null) {
						String[] contentRange = parseContentRange(contentRangeHeader);
						if (Integer.valueOf(contentRange[0]).intValue() != getFileLength(output)) {
							// deliberately fails so that the error handling below takes over
							(new int[1])[3] = 8888;
						}
						if (Integer.valueOf(contentRange[0]).intValue() == getFileLength(output)) {
							// When resuming, writing starts at the current end of the partial
							// file, so new bytes are appended.
							output.seek(getFileLength(output));
						}
					}
				} else {
					// Switching to mode 0 makes the retry started by handleError ask for the whole
					// file from offset zero.
					mode = 0;
					// deliberately fails so that the error handling below takes over
					(new int[1])[3] = 8888;
				}
			}

			// The loop also stops when the state leaves 2, for example after cancel. Then count is
			// not -1, so no rename happens.
			while (state == 2
					&& (count = inputStream.read(data)) != -1) {
				output.write(data, 0, count);
				downloaded += count;
				if (listener != null) {
					listener.onProgress(this, count);
				}
			}

			// The download counts as finished only when read returned -1, meaning the stream
			// ended.
			finished = count == -1;

			if (finished) {
				partialFile.renameTo(file);
				setState(4);
			}

		} catch (Exception e) {
			e.printStackTrace();
			handleError(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			activeConnection.disconnect();
		}
	}

	/**
	 * With maxRetries 3, failures with retryCount at 0, 1 and 2 restart the download; the fourth
	 * failure in a row sets the failed state (5).
	 */
	private void handleError(Exception e) {
		if (retryCount++ < maxRetries) {
			restart();
		} else {
			retryCount = 0;
			setState(5);
		}
	}

	/**
	 * Returns the state unchanged for the listener.
	 */
	private int mapState(int s) {

		return s;
	}

	/**
	 * Registers this task as the connection's listener and sets the range value from the partial
	 * file. For example, a partial file of 1024 bytes gives downloaded 1024 and a header value
	 * ending in "=1024-".
	 */
	private void prepare() {
		connection.setListener(this);
		if (mode == 1) {
			long localFileLen = getPartialLength();
			downloaded = (int) localFileLen;
			String range = StringConstants.decodedText90 + "=" + localFileLen + "-";
			connection.getRequest().setHeader(StringConstants.decodedText91, range);
		} else {
			downloaded = 0;
			connection.getRequest().setHeader(StringConstants.decodedText91, StringConstants.decodedText90 + "=0-");
		}
		manager = DownloadManager.getInstance();
	}

	/**
	 * A new connection is needed because the old one was disconnected. prepare runs after
	 * configureRequest, so its range value is the one that is kept. The state becomes 1 before
	 * retryTask, which schedules the task only if the manager still holds it.
	 */
	private void restart() {
		connection = new HttpConnection(DownloadManager.getInstance().context, new DownloadRequest(key));
		configureRequest();
		prepare();
		setState(1);
		manager.retryTask(this);
	}

	/**
	 * Sets the fixed request headers from StringConstants, plus the same range value that prepare
	 * computes.
	 */
	private void configureRequest() {

		if (connection != null) {
			connection.getRequest().setHeader(StringConstants.decodedText94, StringConstants.decodedText95);
			connection.getRequest().setHeader(StringConstants.decodedText96, StringConstants.decodedText97);
			connection.getRequest().setHeader(StringConstants.decodedText98, StringConstants.decodedText78);
			if (mode == 1) {
				long localFileLen = getPartialLength();
				downloaded = (int) localFileLen;
				String range = StringConstants.decodedText90 + "=" + localFileLen + "-";
				connection.getRequest().setHeader(StringConstants.decodedText91, range);
			} else {
				connection.getRequest().setHeader(StringConstants.decodedText91, StringConstants.decodedText90 + "=0-");
				downloaded = 0;
			}
			connection.getRequest().setHeader(StringConstants.decodedText99, StringConstants.decodedText100);
			connection.getRequest().setHeader(StringConstants.decodedText101, StringConstants.decodedText102);
		}
	}

	public long getFileLength(RandomAccessFile output) throws IOException {
		return output.length();
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Setting the current state again does nothing and notifies nobody.
	 */
	void setState(int newState) {
		if (newState != state) {
			state = newState;
		} else {
			return;
		}

		// When auto-remove applies, cancel runs setState(0) inside this call, so the listener
		// first receives 0 and then this new state.
		if (newState == 4 && manager.isAutoRemoveDone() ||
				newState == 5 && manager.isAutoRemoveFailed()) {
			cancel();
		} else {
			manager.updateTask(this);
		}

		if (listener != null) {
			listener.onStateChanged(this, mapState(newState));
		}

	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(Connection connection, int handlerCode) {
		switch (state) {
			case 1:
			case 2:
				switch (handlerCode) {
					case 200:
						setState(2);
						InputStream contentStream = connection.getInputStream();
						input = new BufferedInputStream(contentStream, 4096);
						// total is reset first so that resolveTotalLength reads it again from this
						// response.
						total = -1;
						total = resolveTotalLength();
						writeStream(input);
						break;
					case -4:
					case -3:
						connection.disconnect();
						handleError(null);
						break;
					case -2:
						break;
					default:
						connection.disconnect();
						handleError(null);
						break;
				}
				break;
		}

	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Drops the first six characters and splits on '-' or '/'. For example, a value that continues
	 * after those six characters with "100-199/200" gives ["100", "199", "200"].
	 */
	public String[] parseContentRange(String contentRange) {
		contentRange = contentRange.substring(6);
		return contentRange.split("[-/]");
	}

	public Connection getConnection() {
		return connection;
	}

	public void setFileName(String _fileName) {
		fileName = _fileName;
	}

	public File getFile() {
		return file;
	}

	/**
	 * An existing destination file completes at once, with no request. Only state 0 starts; an
	 * equal task already held is replaced by this one only once it is completed or failed.
	 */
	public void start() {
		if (hasFile()) {
			setState(4);
			return;
		}
		switch (state) {
			case 0:
				DownloadTask existedTask = manager.findTask(this);
				if (existedTask == null) {
					downloaded = 0;
					setState(1);
					manager.addTask(this);
				} else {
					if ((existedTask.state == 4
							|| existedTask.state == 5)
							&& file != null) {
						setState(1);
						manager.removeTask(existedTask);
						manager.addTask(this);
					}
				}
				break;
		}
	}

	/**
	 * Only tasks in state 3 or 5 restart; the call does nothing in any other state.
	 */
	public void retry() {
		switch (state) {
			case 3:
			case 5:
				restart();
				break;
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof DownloadTask) {
			DownloadTask task = (DownloadTask) o;
			String otherKey = task.getKey();
			String key = getKey();
			if (key != null && file != null && key.equals(otherKey)) {
				if (file.equals(task.getFile())) {
					equal = true;
				}
			}
		}
		return equal;
	}

	/**
	 * The state is set to 0 and saved while the task is still listed. removeTask then deletes its
	 * row and disconnects it.
	 */
	public void cancel() {
		setState(0);
		manager.removeTask(this);
	}

	public int getState() {
		return state;
	}

	/**
	 * Parses the number after the last '/' in the header. For example, a value ending in "/5000"
	 * gives 5000. The value is read only while total is -1 and the response code is 200.
	 */
	public int resolveTotalLength() {
		if (connection == null) {
			return total;
		}

		if (total == -1 && connection.getResponseCode() == 200) {
			Map<String, String> headers = connection.getHeaders();

			if (headers != null) {
				String contentRange = headers.get(StringConstants.decodedText93);
				if (contentRange != null) {
					int seperator = contentRange.lastIndexOf("/");
					total = Integer.valueOf(contentRange.substring(seperator + 1).trim());
				}
			}
		}
		return total;
	}

	public int getDownloaded() {
		return downloaded;
	}

	/**
	 * The etag is read from the response headers once and then kept, so later responses do not
	 * change it.
	 */
	public String getEtag() {
		if (etag == null && connection.getResponseCode() == 200) {
			Map<String, String> headers = connection.getHeaders();
			if (headers != null) {
				etag = headers.get(StringConstants.decodedText56);
			}
		}
		return etag;
	}

	public String getFileName() {
		return fileName;
	}

	public int getMode() {
		return mode;
	}

	public String getKey() {
		return key;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * Returns the size of the partial file, or 0 when it does not exist or is not a regular file.
	 */
	public long getPartialLength() {
		File destFile = new File(file.getAbsoluteFile() + StringConstants.decodedText61);
		if (destFile.exists() && destFile.isFile()) {
			return destFile.length();
		} else {
			return 0;
		}
	}

	public boolean hasFile() {
		return file != null ? file.exists() : false;
	}

	@Override
	public String toString() {
		return "[" + getKey() + " " + file + " " + state + " " + downloaded + " " + total + "]";
	}
}
