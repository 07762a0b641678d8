package com.selnoren.scanner.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoren.scanner.monitor.util.Constants;

/**
 * Key/value pairs kept in the overlay's preferences file.
 */
public class SettingsStore {

	private static SettingsStore instance;

	private final SharedPreferences prefs;

	private SettingsStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(Constants.PREFS_STORE, Context.MODE_PRIVATE);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null)
			instance = new SettingsStore(context);
		return instance;
	}

	public void storePair(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
