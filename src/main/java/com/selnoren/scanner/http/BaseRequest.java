package com.selnoren.scanner.http;

import java.io.InputStream;
import java.util.Map;

/**
 * A request that RequestPool runs on a worker thread; it reports to its listener.
 */
public abstract class BaseRequest implements Runnable {

	protected RequestListener listener;

	protected RequestParams params;

	protected volatile int status;

	protected Exception error;

	protected volatile boolean cancelled;

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public RequestParams getParams() {
		return params;
	}

	public int getStatus() {
		return status;
	}

	public Exception getError() {
		return error;
	}

	public void cancel() {
		cancelled = true;
	}

	/** Makes the request ready to run again. */
	public void reset() {
		cancelled = false;
		status = 0;
		error = null;
	}

	public abstract Map getResponseHeaders();

	public abstract InputStream getResponseStream();
}
