/*
 * Downloads a URL into a file with a plain GET. A status other than 200 throws before the file is
 * touched, and the streams and the connection are closed on every path.
 */
package com.selnoren.scanner.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtils {

	/** Saves the body of a GET of url into the file at path. */
	public static void downloadFile(String url, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			File file = new File(path);
			// Missing parent folders are created; a path without a parent is written as given.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			// An existing file at that path is truncated and overwritten.
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			// Disconnects even when the status check or the copy throws.
			connection.disconnect();
		}
	}
}
