package com.selnoren.scanner.db.archive;

import com.selnoren.scanner.util.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor
{

	private File[] files;
	private File target;

	public ZipCompressor(File[] files, File target)
	{
		this.files = files;
		this.target = target;
	}

	/**
	 * Returns false when the archive could not be written in full.
	 */
	public boolean compress()
	{
		try
		{
			// create a new FileOutputStream with the zip file name
			FileOutputStream dest = new FileOutputStream(target);
			// create a new ZipOutputStream
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			try
			{
			// create a buffer for reading the files
			byte[] data = new byte[2048]; // 2K buffer
			// iterate through all files to be compressed
			for (File file : files)
			{
				L.v("Compress", "Adding: " + file);
				// Null or missing entries are skipped after being logged, so the archive may hold
				// fewer files than were passed in.
				if (file == null || !file.exists())
				{
					continue;
				}
				// create a new FileInputStream for each file to be compressed
				FileInputStream fi = new FileInputStream(file);
				BufferedInputStream origin = new BufferedInputStream(fi, 2048);
				try
				{
				// create a ZipEntry object for each file to be compressed
				ZipEntry entry = new ZipEntry(file.getAbsolutePath());
				// store the compressed file name and path into the zip
				out.putNextEntry(entry);
				// write the compressed file into the zip file
				int count;
				// Copies in 2048-byte chunks; only the first count bytes of the buffer are valid
				// on each pass.
				while ((count = origin.read(data, 0, 2048)) != -1)
				{
					out.write(data, 0, count);
				}
				}
				finally
				{
				origin.close();
				}
			}
			}
			finally
			{
			// Closing the zip stream writes the central directory; without it the archive cannot
			// be read.
			out.close();
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

}
