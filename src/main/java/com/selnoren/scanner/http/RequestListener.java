package com.selnoren.scanner.http;

public interface RequestListener {
	/** status: 200 response ready, -2 cancelled, -3 connection error, -4 other error. */
	void onStatusChanged(BaseRequest request, int status);
}
