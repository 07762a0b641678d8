/*
 * Runs one GET and reports its outcome once through notifyStatus, which stores the status and
 * calls the listener on the running thread. On success the body stream is left open for the
 * listener to read. A cancel from another thread sets the flag and disconnects, and reset clears
 * the results for another run.
 */
package com.selnoren.scanner.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A GET over HttpURLConnection with the params' headers. A 200 or 206 answer is reported as 200.
 */
public class HttpTask extends BaseRequest {

	/**
	 * Volatile so that cancel on another thread sees the connection that run opened.
	 */
	private volatile HttpURLConnection connection;

	private Map<String, String> responseHeaders;

	private InputStream responseStream;

	public HttpTask(Context context, RequestParams params) {
		this.params = params;
	}

	@Override
	public void run() {
		if (cancelled) {
			notifyStatus(-2);
			return;
		}
		try {
			connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			for (Map.Entry<String, String> extra : params.getExtras().entrySet())
				connection.setRequestProperty(extra.getKey(), extra.getValue());
			// Blocks until the response arrives, and cancel may come in the meantime, so the flag
			// is checked again right after.
			int code = connection.getResponseCode();
			if (cancelled) {
				connection.disconnect();
				notifyStatus(-2);
				return;
			}
			// Only each header's first value is kept, and the null key of the status line is
			// skipped.
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
				if (header.getKey() != null && !header.getValue().isEmpty())
					headers.put(header.getKey(), header.getValue().get(0));
			responseHeaders = headers;
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				responseStream = connection.getInputStream();
				notifyStatus(200);
			} else {
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null)
					errorStream.close();
				connection.disconnect();
				notifyStatus(code);
			}
		} catch (IOException e) {
			error = e;
			if (connection != null)
				connection.disconnect();
			// A disconnect from cancel can end a blocking call with an IOException, so the flag
			// decides between -2 and -3.
			notifyStatus(cancelled ? -2 : -3);
		} catch (Exception e) {
			error = e;
			notifyStatus(-4);
		}
	}

	private void notifyStatus(int status) {
		this.status = status;
		if (listener != null)
			listener.onStatusChanged(this, status);
	}

	@Override
	public Map getResponseHeaders() {
		return responseHeaders;
	}

	@Override
	public InputStream getResponseStream() {
		return responseStream;
	}

	@Override
	public void cancel() {
		super.cancel();
		if (connection != null)
			connection.disconnect();
	}

	@Override
	public void reset() {
		super.reset();
		connection = null;
		responseHeaders = null;
		responseStream = null;
	}
}
