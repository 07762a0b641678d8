package com.selnoren.scanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap and pixel-buffer helpers.
 */
public class ImageTool {

	/**
	 * One grey byte per pixel to opaque ARGB pixels.
	 */
	public static int[] rawToPixels(byte[] raw) {
		int[] pixels = new int[raw.length];
		for (int i = 0; i < raw.length; i++) {
			int g = raw[i] & 0xff;
			pixels[i] = 0xff000000 | (g << 16) | (g << 8) | g;
		}
		return pixels;
	}

	/**
	 * Turns a w x h pixel array by 180 degrees; the result stays w x h.
	 */
	public static int[] rotatePixels(int[] pixels, int w, int h) {
		int n = w * h;
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			out[n - 1 - i] = pixels[i];
		}
		return out;
	}

	/**
	 * Turns a w x h grey buffer 90 degrees clockwise; the result is h x w.
	 */
	public static byte[] rotate(byte[] data, int w, int h) {
		byte[] out = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[x * h + (h - 1 - y)] = data[y * w + x];
			}
		}
		return out;
	}

	/**
	 * Turns the bitmap by degrees; 0 gives the same object.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees % 360 == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	private static BitmapFactory.Options sampled(BitmapFactory.Options opts, int maxW, int maxH) {
		int w = Math.max(opts.outWidth, opts.outHeight);
		int h = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (w / (sample * 2) >= maxW && h / (sample * 2) >= maxH) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/**
	 * Options with the image's out sizes filled and a sample size that keeps it at least maxW x maxH
	 * (in landscape), ready to decode the file.
	 */
	public static BitmapFactory.Options getDecodeOpts(int maxW, int maxH, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return sampled(opts, maxW, maxH);
	}

	public static BitmapFactory.Options getDecodeOpts(int maxW, int maxH, byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		return sampled(opts, maxW, maxH);
	}

	/**
	 * The bitmap's pixels as R, G, B bytes.
	 */
	public static byte[] getRGBData(Bitmap yuvData) {
		int w = yuvData.getWidth();
		int h = yuvData.getHeight();
		int[] pixels = new int[w * h];
		yuvData.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] rgb = new byte[pixels.length * 3];
		for (int i = 0, j = 0; i < pixels.length; i++) {
			rgb[j++] = (byte) Color.red(pixels[i]);
			rgb[j++] = (byte) Color.green(pixels[i]);
			rgb[j++] = (byte) Color.blue(pixels[i]);
		}
		return rgb;
	}

	/**
	 * R, G, B bytes back to opaque ARGB pixels, whole rows of the given width only.
	 */
	public static int[] getPixelsFromRgb(byte[] rgb, int width) {
		int count = rgb.length / 3 / width * width;
		int[] pixels = new int[count];
		for (int i = 0, j = 0; i < count; i++) {
			pixels[i] = Color.rgb(rgb[j++] & 0xff, rgb[j++] & 0xff, rgb[j++] & 0xff);
		}
		return pixels;
	}

	/**
	 * Maps the quadrilateral corners (x0,y0 ... x3,y3: top-left, top-right, bottom-right,
	 * bottom-left) onto a new w x h bitmap; null without four corners.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int w, int h, float[] corners) {
		if (bitmap == null || corners == null || corners.length != 8 || w <= 0 || h <= 0) {
			return null;
		}
		Matrix m = new Matrix();
		if (!m.setPolyToPoly(corners, 0, new float[] { 0, 0, w, 0, w, h, 0, h }, 0, 4)) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, m, null);
		return out;
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	public static Bitmap loadBitmapFromView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * True when the path names a file that decodes as an image.
	 */
	public static boolean isFileBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	/**
	 * The image at path scaled to w x h, or null when it does not decode.
	 */
	public static Bitmap resizeBitmap(String path, int w, int h) {
		if (path == null) {
			return null;
		}
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return null;
		}
		Bitmap out = Bitmap.createScaledBitmap(src, w, h, true);
		if (out != src) {
			src.recycle();
		}
		return out;
	}
}
