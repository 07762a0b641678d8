package com.selnoren.scanner.apps.util;

import android.content.Context;

import java.io.File;

/**
 * Screen-size and file helpers of the promo views.
 */
public class AppUtils {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The file of the given name for entry count, in the app's files folder.
	 */
	public static File getFile(Context context, String name, int count) {
		return new File(context.getFilesDir(), count + "_" + name);
	}
}
