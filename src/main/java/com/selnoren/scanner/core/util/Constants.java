/*
 * Names used by the download code: the task table's name and columns, SQL keywords for building
 * its statements, the HTTP request headers sent, range syntax for resuming, and file suffixes and
 * modes.
 */
package com.selnoren.scanner.core.util;

public class Constants {
	// download table
	public static final String DB_NAME = "downloads.db";
	public static final String TABLE_NAME = "download_task";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PATH = "path";
	/**
	 * Same column as COLUMN_PATH, under a second name.
	 */
	public static final String COLUMN_PATH_KEY = COLUMN_PATH;
	public static final String COLUMN_DOWNLOADED = "downloaded";
	public static final String COLUMN_TOTAL_SIZE = "total_size";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_ETAG = "etag";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_MODE = "mode";
	public static final String COLUMN_EXTRA = "extra";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	/**
	 * Keywords that are joined with spaces to make CREATE and DROP TABLE statements.
	 */
	public static final String SQL_CREATE = "CREATE";
	public static final String SQL_TABLE = "TABLE";
	public static final String SQL_DROP = "DROP";
	public static final String SQL_IF = "IF";
	public static final String SQL_EXISTS = "EXISTS";
	public static final String SQL_INTEGER = "INTEGER";
	public static final String SQL_TEXT = "TEXT";
	public static final String SQL_PRIMARY_KEY = "PRIMARY KEY";
	public static final String SQL_AUTOINCREMENT = "AUTOINCREMENT";
	public static final String SQL_TIMESTAMP_TYPE = "TIMESTAMP";
	public static final String SQL_DEFAULT = "DEFAULT";
	/**
	 * Closes the column list of the CREATE statement.
	 */
	public static final String SQL_CLOSE_PAREN = ")";

	// request and response
	public static final String HEADER_A_NAME = "Accept";
	/**
	 * Each HEADER_x_NAME goes with the HEADER_x_VALUE of the same letter.
	 */
	public static final String HEADER_A_VALUE = "*/*";
	public static final String HEADER_B_NAME = "Accept-Encoding";
	/**
	 * "identity" asks the server for the body without content coding, so byte counts and ranges
	 * refer to the stored bytes.
	 */
	public static final String HEADER_B_VALUE = "identity";
	public static final String HEADER_C_NAME = "Connection";
	public static final String HEADER_C_VALUE = "Keep-Alive";
	public static final String HEADER_D_NAME = "Accept-Language";
	public static final String HEADER_D_VALUE = "zh-CN";
	public static final String HEADER_E_NAME = "User-Agent";
	public static final String HEADER_E_VALUE = "Mozilla/5.0 (Linux; Android)";
	public static final String HEADER_RANGE = "Range";
	public static final String HEADER_ACCEPT_RANGES = "Accept-Ranges";
	public static final String HEADER_CONTENT_RANGE = "Content-Range";
	public static final String HEADER_ETAG = "ETag";
	public static final String BYTES_UNIT = "bytes";
	/**
	 * A resume from byte 1024 sends "bytes=1024-", an open-ended range to the end.
	 */
	public static final String RANGE_PREFIX = "bytes=";
	/**
	 * Requests the whole body from offset 0 in range form.
	 */
	public static final String EMPTY_RANGE = "bytes=0-";
	public static final String RANGE_SEPARATOR = "-";

	// files
	public static final String TEMP_FILE_SUFFIX = ".tmp";
	/**
	 * The read-write mode string that java.io.RandomAccessFile accepts.
	 */
	public static final String FILE_MODE_RW = "rw";
}
