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
 * Zips files (entries named by their absolute paths) and unzips such an archive under a folder,
 * so unzipping to "/" puts every file back in place.
 */
public class FileZipper {

	public static void transfer(File[] files, File zip) {
		new ZipCompressor(files, zip).compress();
	}

	public static void transfer(File zip, File targetFolder) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			byte[] data = new byte[2048];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(targetFolder, entry.getName());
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
		} catch (IOException e) {
			e.printStackTrace();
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
