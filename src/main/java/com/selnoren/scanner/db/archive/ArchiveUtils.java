package com.selnoren.scanner.db.archive;

import java.io.File;

public class ArchiveUtils
{

	/**
	 * 
	 * @param srcFile
	 *            The single file to be compress
	 * @param zipFile
	 *            The target zip file
	 */
	public static void zipFile(File srcFile, File zipFile)
	{
		// The archive writing, including any error handling, happens inside
		// ZipCompressor.compress().
		new ZipCompressor(new File[] { srcFile }, zipFile).compress();
	}

	/**
	 * 
	 * @param filesToBeCompress
	 *            all files will be compressed
	 * @param zipFile
	 *            zip file
	 */
	public static void zipFiles(File[] filesToBeCompress, File zipFile)
	{
		// Errors inside compress() are printed and swallowed, so callers get no exception and must
		// check the zip themselves.
		new ZipCompressor(filesToBeCompress, zipFile).compress();
	}
}
