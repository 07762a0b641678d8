package com.selnoren.scanner.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: create, save a bitmap, copy, delete a folder tree.
 */
public class FileHelper {

	/**
	 * Creates the parent folders and the file; null on failure.
	 */
	public static File createFile(String path) {
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the bitmap as a JPEG to dir/name and returns its path, or null on failure.
	 */
	public static String saveFile(Bitmap bitmap, String dir, String name, int quality) {
		File file = createFile(new File(dir, name).getAbsolutePath());
		if (bitmap == null || file == null) {
			return null;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	public static void deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	public static void copy(File src, File dst) {
		try {
			copyFile(new FileInputStream(src), dst);
		} catch (IOException e) {
			L.printStatckTrack(e);
		}
	}

	/**
	 * Copies the stream into dst and closes the stream.
	 */
	public static void copyFile(InputStream in, File dst) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			L.printStatckTrack(e);
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
