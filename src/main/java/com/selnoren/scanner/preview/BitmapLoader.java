package com.selnoren.scanner.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads the two page images of the page-curl view from their files.
 */
public class BitmapLoader {

	public static Bitmap loadFrontPage(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadBackPage(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}
}
