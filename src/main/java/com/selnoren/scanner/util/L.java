/*
 * Static logging, timing, toast and error-report helpers plus two boolean preference accessors.
 * The log, timing, toast and file methods have empty bodies, so calls to them do nothing, and
 * start and end return -1. Only the reportError methods and the preference methods have effects.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoren.scanner.App;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class L {

	public static long start() {
		return -1;
	}

	public static void startRecord() {
	}

	public static long end() {
		return -1;
	}

	public static void d(String tag, String content) {
	}

	public static void diff(long startTime, long endTime) {
	}
	
	public static void d(String tag, long content) {
	}

	public static void i(String tag, String content) {
	}

	public static void v(String tag, String content) {
	}

	public static void w(String tag, String content) {
	}

	public static void e(String tag, String content) {
	}

	public static void printStackTrace(FileNotFoundException fnfex) {
	}

	public static void writeFile(String content, String content2) {
	}

	public static void printStackTrace(UnsupportedEncodingException ueex) {
	}

	public static void printStatckTrack(Exception e) {
	}

	/**
	 * Only msg is sent to MobclickAgent.reportError; the exception argument is not passed on.
	 */
	public static void reportError(Context context, Exception e, String msg) {
		MobclickAgent.reportError(context, msg);
	}

	public static void reportError(Context context, String errorMsg) {
			MobclickAgent.reportError(context, errorMsg);
	}

	public static void endRecord() {
	}

	public static void e(String string, Object... args) {

	}

	public static void d(String string, Object... args) {
	}

	public static void t(Context context, String string) {
	}

	public static void t(int resId) {
	}
	
	/**
	 * Uses the same "selnoren_setting" file as P, so keys are shared with it.
	 */
	public static boolean getSharePreference(String key, boolean defValue) {
		// Looks the preferences up through App.getInstance() on every call. P instead keeps them
		// in a static field.
		SharedPreferences mSharedPreferences = App.getInstance()
				.getSharedPreferences("selnoren_setting",
						Context.MODE_PRIVATE);;
		return mSharedPreferences.getBoolean(key, defValue);
		
	}
	
	/**
	 * commit() writes synchronously on the calling thread, so the value is stored when this
	 * returns and P.getBoolean sees it under the same key.
	 */
	public static void editIBooleanPreference(String key, boolean value) {
		SharedPreferences mSharedPreferences = App.getInstance()
				.getSharedPreferences("selnoren_setting",
						Context.MODE_PRIVATE);;
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
}
