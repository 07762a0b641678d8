/*
 * Holds string constants shared by the download code: table and column names with SQL fragments,
 * request header names and values, and file, preference and user-facing message texts.
 * DOWNLOAD_DIR and MIME_TYPE are package-private and are read by AppUtil and NetworkUtils.
 */
package com.selnoren.scanner.market.util;

public class Constants {
	// download table
	public static final String DB_NAME = "download2.db";
	public static final String TABLE_NAME = "downloads";
	public static final String COL_1 = "temp_path";
	public static final String COL_2 = "url";
	public static final String COL_3 = "filename";
	public static final String COL_4 = "map_key";
	public static final String COL_5 = "map_value";
	public static final String COL_6 = "type";
	/**
	 * The trailing comma lets a column definition be appended with no separator of its own, while
	 * TYPE_B has none.
	 */
	public static final String TYPE_A = "TEXT,";
	public static final String TYPE_B = "INTEGER";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS";
	public static final String OPEN_PAREN = "(";

	// request
	public static final String REQUEST_METHOD = "GET";
	public static final String HEADER_1_NAME = "Accept";
	public static final String HEADER_1_VALUE = "*/*";
	public static final String HEADER_2_NAME = "Accept-Encoding";
	/**
	 * Asks the server not to compress the body.
	 */
	public static final String HEADER_2_VALUE = "identity";
	public static final String REFERER_HEADER = "Referer";
	public static final String HEADER_3_NAME = "Connection";
	public static final String HEADER_3_VALUE = "Keep-Alive";
	public static final String HEADER_4_NAME = "Accept-Language";
	public static final String HEADER_4_VALUE = "zh-CN";
	public static final String HEADER_5_NAME = "User-Agent";
	public static final String HEADER_5_VALUE = "Mozilla/5.0 (Linux; Android)";
	public static final String RANGE_HEADER = "Range";
	/**
	 * Unit name for Range header values.
	 */
	public static final String RANGE_UNIT = "bytes";
	/**
	 * A mode string of the form RandomAccessFile accepts: read, write, and synchronous writes of
	 * file content.
	 */
	public static final String FILE_MODE_RW = "rwd";

	// files and messages
	public static final String TEMP_SUFFIX = "s";
	public static final String DEFAULT_FILE_NAME = "update.apk";
	public static final String PREFS_NAME = "downloads";
	public static final String DOWNLOAD_TITLE = "Downloading";
	public static final String DOWNLOAD_DONE_TITLE = "Download complete";
	public static final String NO_NETWORK_MSG = "No network connection";
	/**
	 * Relative to external storage, and AppUtil appends a type folder below it.
	 */
	static final String DOWNLOAD_DIR = "RYScanner/download";
	static final String MIME_TYPE = "application/vnd.android.package-archive";
}
