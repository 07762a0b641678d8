/*
 * Static helpers used across the app for preferences, dp/px conversion, toasts, the soft keyboard
 * and intent and permission checks. Every method goes through App.getInstance(), so the
 * application object must exist before any call. Each preference read or write looks the file up
 * again by name rather than holding a handle.
 */
package com.selnoren.scanner.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selnoren.scanner.App;

import java.util.List;

/**
 * All preference helpers share the private "selnoren_setting" file. commit() writes synchronously, so
 * each edit blocks until it is on disk.
 */
public final class Common {
	public static final int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before truncating rounds half up for positive values: 11dp at density 1.5 is
		// 16.5, plus 0.5 gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static final void editPreference(String key, int v) {
		App.getInstance().getSharedPreferences("selnoren_setting", 0).edit()
				.putInt(key, v).commit();
	}

	public static final void editPreference(String key, long v) {
		App.getInstance().getSharedPreferences("selnoren_setting", 0).edit()
				.putLong(key, v).commit();
	}

	public static final void editPreference(String key, String v) {
		App.getInstance().getSharedPreferences("selnoren_setting", 0).edit()
				.putString(key, v).commit();
	}

	public static final void editPreference(String key, boolean v) {
		App.getInstance().getSharedPreferences("selnoren_setting", 0).edit()
				.putBoolean(key, v).commit();
	}

	/**
	 * A key must be read with the type it was written with; SharedPreferences throws
	 * ClassCastException on a mismatch, for example getPreference(key, 0) on a String value.
	 */
	public static final int getPreference(String key, int defaultValue) {
		return App.getInstance()
				.getSharedPreferences("selnoren_setting", 0)
				.getInt(key, defaultValue);
	}

	public static final long getPreference(String key, long defaultValue) {
		return App.getInstance()
				.getSharedPreferences("selnoren_setting", 0)
				.getLong(key, defaultValue);
	}

	public static final String getPreference(String key, String defaultValue) {
		return App.getInstance()
				.getSharedPreferences("selnoren_setting", 0)
				.getString(key, defaultValue);
	}

	public static final boolean getPreference(String key, boolean defaultValue) {
		return App.getInstance()
				.getSharedPreferences("selnoren_setting", 0)
				.getBoolean(key, defaultValue);
	}

	public static final void hideInputSoftWindow(View focus) {
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// focus must be non-null; the keyboard is hidden only when the input method manager
		// reports itself active.
		if (imm != null && imm.isActive())
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

	}

	/**
	 * Returns true when at least one activity can handle the intent, letting callers avoid
	 * ActivityNotFoundException; a null intent gives false.
	 */
	public static final boolean isIntentSafe(Intent paramIntent) {
		boolean result = false;
		if (paramIntent != null) {
			List<ResolveInfo> list = App.getInstance().getPackageManager()
					.queryIntentActivities(paramIntent, 0);
			if ((list != null) && (list.size() > 0))
				result = true;
		}
		return result;
	}

	public static final boolean isPermissionGranted(String permission) {
		// Checks against this process's own pid and uid, so the result reflects the permissions
		// granted to the app.
		return App.getInstance().checkPermission(permission,
				Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	public static final void longToast(int resId) {
		// Toasts use the application context, so no activity is needed, but Toast still requires a
		// thread with a Looper, such as the main thread.
		Toast.makeText(App.getInstance(),
				App.getInstance().getString(resId), Toast.LENGTH_LONG).show();
	}

	public static final void longToast(CharSequence text) {
		Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
	}

	public static final int px2dip(Context context, float pxValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (pxValue / dm.density + 0.5f);
	}

	public static final int px2sp(Context context, float pxValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// scaledDensity includes the user's font-size setting, so the result differs from px2dip
		// whenever that scale is not 1.
		return (int) (pxValue / dm.scaledDensity + 0.5f);
	}

	public static final void removePreference(String key) {
		App.getInstance().getSharedPreferences("selnoren_setting", 0).edit()
				.remove(key).commit();
	}

	public static final void shortToast(int resId) {
		Toast.makeText(App.getInstance(),
				App.getInstance().getString(resId), Toast.LENGTH_SHORT).show();
	}

	public static final void shortToast(CharSequence text) {
		Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
