package com.selnoren.scanner.monitor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The overlay's numbered images (1/5 handles, 2 background, 3/6 panels, 7 scan button), from
 * IconCache once loaded, else from the assets folder; null when absent.
 */
public class BitmapUtils {

	public static Bitmap loadImage(Context context, int index) {
		if (IconCache.data != null && IconCache.data.get(index) != null)
			return IconCache.data.get(index);
		try {
			InputStream in = context.getAssets().open(Constants.IMAGE_DIR + index + Constants.ICON_EXT);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
