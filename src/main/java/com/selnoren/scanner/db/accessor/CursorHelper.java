/*
 * Static helpers for reading columns from a Cursor by name and for closing it, shared by the store
 * classes that extend this one.
 */
package com.selnoren.scanner.db.accessor;

import android.database.Cursor;

public class CursorHelper {

	protected static int getId(Cursor cursor) {
		return cursor
				.getInt(cursor.getColumnIndex("_id"));
	}

	/**
	 * Column names are lower-cased before lookup, so "Data_Revision" finds "data_revision"; getId
	 * looks up "_id" unchanged.
	 */
	protected static long getLong(Cursor cursor, String column) {
		return cursor
				.getLong(cursor.getColumnIndex(column.toLowerCase()));
	}

	protected static String getString2(Cursor cursor, String column) {
		return cursor.getString(cursor
				.getColumnIndex(column.toLowerCase()));
	}

	protected static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor
				.getColumnIndex(column.toLowerCase()));
	}

	/**
	 * A null or already closed cursor is ignored, so this can be called unconditionally from
	 * finally blocks.
	 */
	protected static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
