package com.selnoren.scanner.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoren.scanner.market.util.Constants;

/**
 * Key/value pairs kept in the downloads' preferences file.
 */
public class PairStore {

	private static PairStore instance;

	private final SharedPreferences prefs;

	private PairStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PairStore getInstance(Context context) {
		if (instance == null)
			instance = new PairStore(context);
		return instance;
	}

	public void storePair(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
