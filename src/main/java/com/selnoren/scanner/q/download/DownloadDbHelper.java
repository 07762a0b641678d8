/*
 * Creates and upgrades the download table for DownloadDao. The CREATE statement is assembled from
 * the StringConstants prefix, the table name shared with DownloadDao, and one entry per
 * DownloadInfo column, each followed by a type token from StringConstants. Any version change
 * drops the table and builds it again.
 */
package com.selnoren.scanner.q.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoren.scanner.preview2.StringConstants;

class DownloadDbHelper extends SQLiteOpenHelper {

	private static final String CREATE_TABLE = StringConstants.decodedText84;
	private static final String DROP_TABLE = StringConstants.decodedText85;
	/**
	 * Android calls onUpgrade when the version stored on the device is lower than this value.
	 */
	private static final int DATABASE_VERSION = 3;

	DownloadDbHelper(Context context) {
		super(context, DownloadDao.DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The id column gets two tokens, decodedText86 and decodedText87. Text fields such as key,
		// path, etag, file name and url use decodedText88, and number fields use decodedText86.
		db.execSQL(CREATE_TABLE + " " + DownloadDao.TABLE_NAME + " (" +
				DownloadInfo.COLUMN_ID + " " + StringConstants.decodedText86 + " " + StringConstants.decodedText87 + "," +
				DownloadInfo.COLUMN_KEY + " " + StringConstants.decodedText88 + "," +
				DownloadInfo.COLUMN_PATH + " " + StringConstants.decodedText88 + "," +
				DownloadInfo.COLUMN_DOWNLOADED + " " + StringConstants.decodedText86 + "," +
				DownloadInfo.COLUMN_TOTAL + " " + StringConstants.decodedText86 + "," +
				DownloadInfo.COLUMN_STATE + " " + StringConstants.decodedText86 + "," +
				DownloadInfo.COLUMN_ETAG + " " + StringConstants.decodedText88 + "," +
				DownloadInfo.COLUMN_FILE_NAME + " " + StringConstants.decodedText88 + "," +
				DownloadInfo.COLUMN_MODE + " " + StringConstants.decodedText86 + "," +
				DownloadInfo.COLUMN_URL + " " + StringConstants.decodedText88 + " );"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is lost on upgrade: the table is dropped and onCreate builds it again
		// empty.
		db.execSQL(DROP_TABLE + " " + DownloadDao.TABLE_NAME);
		onCreate(db);
	}

}
