package com.selnoren.scanner.util;

import android.app.Activity;

/**
 * Holds the activity to finish once a WeChat reply has been sent.
 */
public class FinishActivityUtil {

	private static Activity activity;

	public static Activity getActivity() {
		return activity;
	}
}
