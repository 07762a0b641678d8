package com.selnoren.scanner.sync;

import android.content.Context;

import com.a.a.a.a_2;
import com.a.a.a.f;
import com.a.a.a.j;

import org.apache.http.HttpEntity;

public class SyncApi
{
	private static a_2 client = new a_2();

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

	public static void postEntity(android.content.Context context, String url, String apiType, HttpEntity entity, String s1, f f)
	{
		SyncApi.client.a(context, SyncApi.buildUrl(url, apiType), entity, s1, f);
	}
	
	public static void fetch(String url, String apiType, j requestparams, f f)
    {
        SyncApi.client.a(SyncApi.buildUrl(url, apiType), requestparams, f);
    }

    public static void uploadFile(String url, String apiType, j requestparams, f f)
    {
    	SyncApi.client.b(SyncApi.buildUrl(url, apiType), requestparams, f);
    }
}
