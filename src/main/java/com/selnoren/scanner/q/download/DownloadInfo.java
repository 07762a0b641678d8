/*
 * Holds one download record as it is stored in the table, with public fields that match the column
 * names. DownloadDao fills it from rows or writes it to rows, and DownloadManager and DownloadTask
 * convert it to and from tasks.
 */
package com.selnoren.scanner.q.download;

import com.selnoren.scanner.preview2.StringConstants;

class DownloadInfo {

	/**
	 * Only DownloadDbHelper uses this column, when it builds the schema; DownloadDao never reads
	 * or writes it.
	 */
	public static final String COLUMN_ID = StringConstants.COLUMN_ID;
	public static final String COLUMN_KEY = StringConstants.COLUMN_KEY;
	public static final String COLUMN_PATH = StringConstants.COLUMN_PATH;
	public static final String COLUMN_DOWNLOADED = StringConstants.COLUMN_DOWNLOADED;
	public static final String COLUMN_TOTAL = StringConstants.COLUMN_TOTAL;
	public static final String COLUMN_STATE = StringConstants.COLUMN_STATE;
	public static final String COLUMN_FILE_NAME = StringConstants.COLUMN_FILE_NAME;
	public static final String COLUMN_ETAG = StringConstants.COLUMN_ETAG;
	public static final String COLUMN_MODE = StringConstants.COLUMN_MODE;
	public static final String COLUMN_URL = StringConstants.COLUMN_URL;

	public String key, path;
	/**
	 * Only total has an initializer, -1, which marks the length as unknown. State and downloaded
	 * start at 0.
	 */
	public int state, downloaded, total = -1;
	public String etag, fileName, url;
	public int mode;

	@Override
	public String toString() {
		// Mode is not included in this text.
		return "[" + key + " " + path + " " + state + " " + downloaded
				+ " " + total + "  " + etag + "  " + fileName + " " + url + "]";
	}
}
