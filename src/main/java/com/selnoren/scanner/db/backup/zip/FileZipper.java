package com.selnoren.scanner.db.backup.zip;

import com.selnoren.scanner.db.archive.ZipCompressor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zips files (entries named by their absolute paths) and unzips such an archive back in place,
 * restoring only the entries whose paths lie inside the given folder. Each returns false when the
 * archive could not be written or read in full.
 */
public class FileZipper {

	public static boolean transfer(File[] files, File zip) {
		return new ZipCompressor(files, zip).compress();
	}

	public static boolean transfer(File zip, File targetFolder) {
		if (!zip.exists()) {
			// a backup of cards without pictures has no archive
			return true;
		}
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			byte[] data = new byte[2048];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(entry.getName());
				if (!file.getCanonicalPath().startsWith(targetFolder.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					int count;
					while ((count = in.read(data, 0, 2048)) != -1) {
						out.write(data, 0, count);
					}
				} finally {
					out.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
