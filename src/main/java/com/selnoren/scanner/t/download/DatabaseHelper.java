/*
 * Creates the SQLite schema at version 1 as two tables with the same six columns. One is named by
 * Constants.TABLE_NAME and the other is literally "f". Downloader passes TABLE_NAME to
 * DownloadDb.insertEntries while a download runs, and "f" once the file is complete.
 */
package com.selnoren.scanner.t.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoren.scanner.t.launcher.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, Constants.DATABASE_NAME, null,
				1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns are id, url and name as text, then storage index, chunk id and progress as
		// integers.
		String CREATE_TABLE = Constants.CREATE_TABLE + " "
				+ Constants.TABLE_NAME + Constants.OPEN_PAREN + Constants.COLUMN_ID + " "
				+ Constants.TYPE_TEXT + Constants.COLUMN_URL + " " + Constants.TYPE_TEXT
				+ Constants.COLUMN_NAME + " " + Constants.TYPE_TEXT + Constants.COLUMN_STORAGE_INDEX + " "
				+ Constants.TYPE_INTEGER + "," + Constants.COLUMN_CHUNK_ID + " "
				+ Constants.TYPE_INTEGER + "," + Constants.COLUMN_PROGRESS + " "
				+ Constants.TYPE_INTEGER + ")";

		db.execSQL(CREATE_TABLE);
		db.execSQL(Constants.CREATE_TABLE + " f"
				+ Constants.OPEN_PAREN + Constants.COLUMN_ID + " "
				+ Constants.TYPE_TEXT + Constants.COLUMN_URL + " " + Constants.TYPE_TEXT
				+ Constants.COLUMN_NAME + " " + Constants.TYPE_TEXT + Constants.COLUMN_STORAGE_INDEX + " "
				+ Constants.TYPE_INTEGER + "," + Constants.COLUMN_CHUNK_ID + " "
				+ Constants.TYPE_INTEGER + "," + Constants.COLUMN_PROGRESS + " "
				+ Constants.TYPE_INTEGER + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade empties TABLE_NAME by dropping it before onCreate rebuilds the schema, so
		// saved chunk progress does not survive a version change.
		String sql = Constants.DROP_TABLE + " " + Constants.TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);

	}

}
