package com.selnoren.scanner.monitor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * The overlay's images, loaded once.
 */
public class IconCache {

	public static SparseArray<Bitmap> data;

	public static void load(Context context) {
		SparseArray<Bitmap> images = new SparseArray<Bitmap>();
		for (int i = 1; i <= 7; i++)
			images.put(i, BitmapUtils.loadImage(context, i));
		data = images;
	}
}
