package com.selnoren.scanner.monitor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class Display2 {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * getDisplayMetrics(context).density + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		return (int) (px / getDisplayMetrics(context).density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** Scales to width x height dp; null stays null. */
	public static Bitmap scaleBitmap(Bitmap bitmap, Context context, int width, int height) {
		if (bitmap == null)
			return null;
		return Bitmap.createScaledBitmap(bitmap, dpToPx(context, width), dpToPx(context, height), true);
	}
}
