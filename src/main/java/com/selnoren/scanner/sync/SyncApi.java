/*
 * Single entry point for HTTP calls. Each helper turns a relative path and an api type into a full
 * URL with buildUrl, then sends it through client(). client() picks the blocking client on threads
 * without a Looper and the asynchronous one otherwise.
 */
package com.selnoren.scanner.sync;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.HttpEntity;

public class SyncApi
{
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();
	private static AsyncHttpClient syncClient = new SyncHttpClient();

	// loopj 1.4.5 refuses handlers made on a thread without a Looper (the sync thread): those run in place.
	private static AsyncHttpClient client() {
		// With the blocking client, the handler's callbacks run before fetch or uploadFile
		// returns, so the sync chains recurse on the calling thread.
		return Looper.myLooper() == null ? syncClient : asyncClient;
	}

	/**
	 * Maps each of the four api types to its own base host and appends url unchanged; an unknown
	 * type yields null.
	 */
	public static String buildUrl(String url, String apiType)
	{
		if ("type_share".equals(apiType))
			return "http://share.cardapp.example/" + url;
		if ("type_sync".equals(apiType))
			return "http://api.cardapp.example/" + url;
		if ("type_ecard".equals(apiType))
			return "http://i.cardapp.example/" + url;
		if ("type_ecard_head".equals(apiType))
			return "http://ci.cardapp.example/head/" + url;
		return null;
	}

	/**
	 * Posts a raw entity with an explicit content type and needs a Context, unlike uploadFile,
	 * which posts RequestParams.
	 */
	public static void postEntity(android.content.Context context, String url, String apiType, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler)
	{
		SyncApi.client().post(context, SyncApi.buildUrl(url, apiType), entity, contentType, responseHandler);
	}
	
	public static void fetch(String url, String apiType, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        SyncApi.client().get(SyncApi.buildUrl(url, apiType), params, responseHandler);
    }

    public static void uploadFile(String url, String apiType, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
    	SyncApi.client().post(SyncApi.buildUrl(url, apiType), params, responseHandler);
    }
}
