/*
 * Turns the raw bytes of the async HTTP client's callbacks into text and then into a value of the
 * given type, which goes to onGsonSuccess. Failures are sorted by exception type into
 * onHttpFailure, onUnknownHost or onConnectError. Each of these falls through to
 * onFailure(Throwable, String) unless a subclass overrides it, so a subclass can override only the
 * hooks it needs.
 */
package com.async.http.client;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;

/**
 * Response handler that reads the body as JSON of the given type (a String type gets the body as it is).
 */
public class GsonResponseHandler<T> extends AsyncHttpResponseHandler {
	/**
	 * When this is String.class the body is handed over as text and never parsed.
	 */
	private final Type type;

	public GsonResponseHandler(Type type) {
		this.type = type;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The bytes are decoded with the handler's charset; a null body stays null.
		String body = toText(responseBody);
		T result;
		try {
			// Gson reports malformed JSON as a RuntimeException, which is caught below.
			result = String.class.equals(type) ? (T) body : (T) new Gson().fromJson(body, type);
		} catch (RuntimeException e) {
			// A parse failure goes straight to the catch-all onFailure, not to the typed hooks,
			// and the return keeps onGsonSuccess from running.
			onFailure(e, body);
			return;
		}
		onGsonSuccess(statusCode, result);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String body = toText(responseBody);
		// HttpResponseException and UnknownHostException are both Exceptions, so they must be
		// tested before the generic Exception branch or they would land in onConnectError.
		if (error instanceof HttpResponseException)
			onHttpFailure((HttpResponseException) error, body);
		else if (error instanceof UnknownHostException)
			onUnknownHost((UnknownHostException) error, body);
		else if (error instanceof Exception)
			onConnectError((Exception) error, body);
		else
			onFailure(error, body);
	}

	public void onGsonSuccess(int statusCode, T response) {
	}

	public void onHttpFailure(HttpResponseException e, String body) {
		onFailure(e, body);
	}

	public void onConnectError(Exception e, String body) {
		onFailure(e, body);
	}

	public void onUnknownHost(UnknownHostException e, String body) {
		onFailure(e, body);
	}

	public void onFailure(Throwable e, String body) {
	}

	private String toText(byte[] data) {
		if (data == null)
			return null;
		try {
			// getCharset comes from AsyncHttpResponseHandler; if that name is not supported, the
			// platform default charset is used instead.
			return new String(data, getCharset());
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
