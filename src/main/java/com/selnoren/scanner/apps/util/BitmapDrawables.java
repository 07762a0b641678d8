/*
 * Loads the promo images from assets by number, as bitmaps, plain drawables or nine-patch
 * drawables; any missing or unreadable image yields null rather than an exception.
 */
package com.selnoren.scanner.apps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

/**
 * The promo views' images, numbered, read from the assets folder (Constants.IMAGE_DIR); null when
 * an image is absent.
 */
public class BitmapDrawables {

	public static Bitmap getBitmap(Context context, int index) {
		try {
			// Index 3, for example, opens "promo/3.png".
			InputStream in = context.getAssets().open(Constants.IMAGE_DIR + index + Constants.IMAGE_EXT);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even when decoding fails.
				in.close();
			}
		} catch (Exception e) {
			// Every failure, whether a missing asset or an I/O error, becomes null, and the
			// drawable helpers pass that null on.
			return null;
		}
	}

	public static Drawable getDrawable(Context context, int index) {
		return toDrawable(context, getBitmap(context, index));
	}

	public static Drawable loadDrawable(Context context, int index) {
		return getDrawable(context, index);
	}

	public static NinePatchDrawable getNinePatchDrawable(Context context, int index) {
		Bitmap bitmap = getBitmap(context, index);
		// Only a bitmap that carries a nine-patch chunk can be stretched as a nine-patch, so a
		// plain image also gives null here.
		if (bitmap == null || bitmap.getNinePatchChunk() == null)
			return null;
		// An empty Rect gives the drawable no padding.
		return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
