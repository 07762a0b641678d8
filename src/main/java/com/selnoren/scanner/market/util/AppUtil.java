/*
 * Static helpers for the download and icon code. They fetch a bitmap over HTTP, write an icon as
 * PNG, copy and delete files, locate per-type download folders under external storage and build an
 * intent that opens a downloaded package.
 */
package com.selnoren.scanner.market.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtil {

	public static Bitmap loadBitmap(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		InputStream in = null;
		try {
			in = connection.getInputStream();
			// Returns null when the body cannot be decoded, and the stream and connection are
			// closed either way.
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null)
				in.close();
			connection.disconnect();
		}
	}

	/** Saves an app icon where the app list looks for it: icon folder + priority. */
	public static void cacheBitmap(int priority, Bitmap bitmap) throws IOException {
		// Example: priority 3 gives external storage + / + ICON_DIR + 3 + / + ICON + ICON_EXT.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + com.selnoren.scanner.monitor.util.Constants.ICON_DIR + priority + "/"
				+ com.selnoren.scanner.monitor.util.Constants.ICON + com.selnoren.scanner.monitor.util.Constants.ICON_EXT);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static void copyFile(String source, String target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			File targetFile = new File(target);
			if (targetFile.getParentFile() != null)
				targetFile.getParentFile().mkdirs();
			// An existing target is truncated and overwritten.
			OutputStream out = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void deleteFile(String name, Context context, int type) {
		// The result of delete is ignored, so a missing file raises nothing.
		new File(getDownloadDir(type) + "/" + name).delete();
	}

	/** The folder of downloads of the given type. */
	public static String getDownloadDir(int type) {
		// Example: type 2 gives external storage + /RYScanner/download/2.
		return Environment.getExternalStorageDirectory() + "/" + Constants.DOWNLOAD_DIR + "/" + type;
	}

	public static File getSaveDir(int type) {
		return new File(getDownloadDir(type));
	}

	public static boolean isFileReady(Context context, String path) {
		File file = new File(path);
		// A missing path, a folder or an empty file all count as not ready.
		return file.isFile() && file.length() > 0;
	}

	public static Intent createOpenIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A plain file URI is used, with the Android package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(file), Constants.MIME_TYPE);
		return intent;
	}
}
