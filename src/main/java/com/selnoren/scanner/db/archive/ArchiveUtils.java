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
	 * @return false when the archive could not be written in full
	 */
	public static boolean zipFile(File srcFile, File zipFile)
	{
		return new ZipCompressor(new File[] { srcFile }, zipFile).compress();
	}

	/**
	 * 
	 * @param filesToBeCompress
	 *            all files will be compressed
	 * @param zipFile
	 *            zip file
	 * @return false when the archive could not be written in full
	 */
	public static boolean zipFiles(File[] filesToBeCompress, File zipFile)
	{
		return new ZipCompressor(filesToBeCompress, zipFile).compress();
	}
}
