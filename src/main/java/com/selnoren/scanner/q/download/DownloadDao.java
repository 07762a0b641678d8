/*
 * Stores and reads download records in one SQLite table through DownloadDbHelper, converting
 * between table rows and DownloadInfo objects. DownloadManager is the caller: it loads every
 * stored record once at startup with queryAll, then mirrors each task change with insert, update
 * or delete. Rows are matched by the pair of key and path, so both values must stay the same
 * between the insert and any later update or delete of that record.
 */
package com.selnoren.scanner.q.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnoren.scanner.preview2.StringConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call opens the database and closes it before returning. insert, update, queryAll and
 * delete are all synchronized on this object.
 */
class DownloadDao {

	/**
	 * Creates the database on first use and upgrades it; each method here asks it for a fresh
	 * database handle.
	 */
	private DownloadDbHelper helper;

	/**
	 * The database name and the table name come from the same constant, so both always hold the
	 * same text.
	 */
	static final String DATABASE_NAME = StringConstants.decodedText16;
	static final String TABLE_NAME = StringConstants.decodedText16;

	public DownloadDao(Context context) {
		helper = new DownloadDbHelper(context);
	}

	public synchronized List queryAll() {
		List infos = new ArrayList();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The selection clause comes from StringConstants and takes one argument, the string "4",
		// which is the number DownloadTask uses for its completed state.
		Cursor cursor = db.query(TABLE_NAME, null, StringConstants.decodedText81, new String[]{
				"4"
		},
				null, null, null);
		// Each column is looked up by name, so every DownloadInfo column name must exist in the
		// schema that DownloadDbHelper creates.
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo();
			info.key = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_KEY));
			info.path = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_PATH));
			info.downloaded = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_DOWNLOADED));
			info.total = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_TOTAL));
			info.state = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_STATE));
			info.etag = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_ETAG));
			info.fileName = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_FILE_NAME));
			info.mode = cursor.getInt(cursor.getColumnIndex(DownloadInfo.COLUMN_MODE));
			info.url = cursor.getString(cursor.getColumnIndex(DownloadInfo.COLUMN_URL));
			infos.add(info);
		}
		// The cursor is closed before the database it reads from.
		cursor.close();
		db.close();
		return infos;
	}

	public synchronized void insert(DownloadInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfo.COLUMN_KEY, info.key);
		values.put(DownloadInfo.COLUMN_PATH, info.path);
		values.put(DownloadInfo.COLUMN_DOWNLOADED, info.downloaded);
		values.put(DownloadInfo.COLUMN_TOTAL, info.total);
		values.put(DownloadInfo.COLUMN_STATE, info.state);
		values.put(DownloadInfo.COLUMN_ETAG, info.etag);
		values.put(DownloadInfo.COLUMN_FILE_NAME, info.fileName);
		values.put(DownloadInfo.COLUMN_MODE, info.mode);
		values.put(DownloadInfo.COLUMN_URL, info.url);
		// A row is added with no check for an existing key and path, so calling insert twice
		// stores two matching rows.
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public synchronized void delete(DownloadInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Every row whose key and path both match is removed; DownloadManager passes an empty path
		// when the task has no file.
		db.delete(TABLE_NAME, StringConstants.decodedText82, new String[] {
						info.key, info.path
				}
		);
		db.close();
	}

	public synchronized void update(DownloadInfo info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadInfo.COLUMN_KEY, info.key);
		values.put(DownloadInfo.COLUMN_PATH, info.path);
		values.put(DownloadInfo.COLUMN_DOWNLOADED, info.downloaded);
		values.put(DownloadInfo.COLUMN_TOTAL, info.total);
		values.put(DownloadInfo.COLUMN_STATE, info.state);
		values.put(DownloadInfo.COLUMN_ETAG, info.etag);
		values.put(DownloadInfo.COLUMN_FILE_NAME, info.fileName);
		values.put(DownloadInfo.COLUMN_MODE, info.mode);
		values.put(DownloadInfo.COLUMN_URL, info.url);
		// All columns are rewritten, key and path included, but the row is found by the old pair,
		// so a changed key or path would match no row.
		db.update(TABLE_NAME, values, StringConstants.decodedText82, new String[]{
				info.key, info.path
				}
		);
		db.close();
	}
}
