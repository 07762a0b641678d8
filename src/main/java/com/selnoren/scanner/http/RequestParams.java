package com.selnoren.scanner.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's URL and its extra headers.
 */
public class RequestParams {

	private final String url;

	private final Map<String, String> extras = new LinkedHashMap<String, String>();

	public RequestParams(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** Sets a request header; a later value for the same name replaces the earlier one. */
	public void putExtra(String name, String value) {
		extras.put(name, value);
	}

	public Map<String, String> getExtras() {
		return extras;
	}
}
