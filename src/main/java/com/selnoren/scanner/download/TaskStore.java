/*
 * Reads and writes task rows through TaskDatabaseHelper. Each method opens the database, does one
 * operation and closes it. All four methods are synchronized on the store, so their open and close
 * steps do not overlap. delete and update find rows by url together with path, the pair
 * DownloadTask.equals compares.
 */
package com.selnoren.scanner.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnoren.scanner.core.util.Constants;

import java.util.ArrayList;
import java.util.List;

class TaskStore {
    private TaskDatabaseHelper dbHelper;

    public TaskStore(Context aContext) {
        dbHelper = new TaskDatabaseHelper(aContext);
    }

    /**
     * Returns every row as a TaskRecord, or an empty list for an empty table; the cursor is closed
     * before the database.
     */
    public synchronized List queryAll() {
        List ret = new ArrayList();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.query(Constants.TABLE_NAME, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            TaskRecord record = new TaskRecord();
            record.url = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_URL));
            record.path = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_PATH));
            record.downloaded = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_DOWNLOADED));
            record.totalSize = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_TOTAL_SIZE));
            record.status = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_STATUS));
            record.etag = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_ETAG));
            record.fileName = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_FILE_NAME));
            record.mode = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_MODE));
            record.extra = cursor.getString(cursor.getColumnIndex(Constants.COLUMN_EXTRA));
            record.timestamp = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_TIMESTAMP));

            ret.add(record);
        }

        cursor.close();
        db.close();

        return ret;
    }

    /**
     * Always adds a new row without looking for one with the same url and path, and the insert
     * result is not checked.
     */
    public synchronized void insert(TaskRecord aTask) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Constants.COLUMN_URL, aTask.url);
        values.put(Constants.COLUMN_PATH, aTask.path);
        values.put(Constants.COLUMN_DOWNLOADED, aTask.downloaded);
        values.put(Constants.COLUMN_TOTAL_SIZE, aTask.totalSize);
        values.put(Constants.COLUMN_STATUS, aTask.status);
        values.put(Constants.COLUMN_ETAG, aTask.etag);
        values.put(Constants.COLUMN_FILE_NAME, aTask.fileName);
        values.put(Constants.COLUMN_MODE, aTask.mode);
        values.put(Constants.COLUMN_EXTRA, aTask.extra);
        values.put(Constants.COLUMN_TIMESTAMP, aTask.timestamp);

        db.insert(Constants.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Removes every row whose url and path both match; when none match, nothing changes.
     */
    public synchronized void delete(TaskRecord aTask) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        String whereClause = Constants.COLUMN_URL + " = ? and " + Constants.COLUMN_PATH_KEY
                + " = ?";
        String whereArgs[] = new String[] { aTask.url, aTask.path };

        db.delete(Constants.TABLE_NAME, whereClause, whereArgs);
        db.close();
    }

    /**
     * Rewrites every column, the two keys included, in each row that matches url and path; a task
     * that has no row still has none afterwards.
     */
    public synchronized void update(TaskRecord aTask) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Constants.COLUMN_URL, aTask.url);
        values.put(Constants.COLUMN_PATH, aTask.path);
        values.put(Constants.COLUMN_DOWNLOADED, aTask.downloaded);
        values.put(Constants.COLUMN_TOTAL_SIZE, aTask.totalSize);
        values.put(Constants.COLUMN_STATUS, aTask.status);
        values.put(Constants.COLUMN_ETAG, aTask.etag);
        values.put(Constants.COLUMN_FILE_NAME, aTask.fileName);
        values.put(Constants.COLUMN_MODE, aTask.mode);
        values.put(Constants.COLUMN_EXTRA, aTask.extra);
        values.put(Constants.COLUMN_TIMESTAMP, aTask.timestamp);

        String whereClause = Constants.COLUMN_URL + " = ? and " + Constants.COLUMN_PATH_KEY
                + " = ?";
        String whereArgs[] = new String[] { aTask.url, aTask.path };
        db.update(Constants.TABLE_NAME, values, whereClause, whereArgs);
        db.close();
    }
}
