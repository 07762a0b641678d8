/*
 * Creates the SQLite table that TaskStore uses, one row per task with url, path, sizes, status,
 * etag, file name, mode, extra and timestamp, and rebuilds it on upgrade.
 */
package com.selnoren.scanner.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoren.scanner.core.util.Constants;

class TaskDatabaseHelper extends SQLiteOpenHelper {

    TaskDatabaseHelper(Context aContext) {
        // Raising this version runs onUpgrade, which drops and recreates the table, so all stored
        // tasks are lost.
        super(aContext, Constants.DB_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase aDb) {
        // The creation time goes into the SQL as the timestamp column's default, so a row inserted
        // without a timestamp would get the table's creation time. TaskStore.insert always
        // supplies one.
        long now = System.currentTimeMillis();

        String createTableSql = Constants.SQL_CREATE + " " + Constants.SQL_TABLE
                + " " + Constants.TABLE_NAME + " ("
                + Constants.COLUMN_ID + " " + Constants.SQL_INTEGER
                + " " + Constants.SQL_PRIMARY_KEY + " "
                + Constants.SQL_AUTOINCREMENT + "," + Constants.COLUMN_URL
                + " " + Constants.SQL_TEXT + ","
                + Constants.COLUMN_PATH + " " + Constants.SQL_TEXT
                + "," + Constants.COLUMN_DOWNLOADED + " "
                + Constants.SQL_INTEGER + "," + Constants.COLUMN_TOTAL_SIZE
                + " " + Constants.SQL_INTEGER + ","
                + Constants.COLUMN_STATUS + " " + Constants.SQL_INTEGER
                + "," + Constants.COLUMN_ETAG + " "
                + Constants.SQL_TEXT + "," + Constants.COLUMN_FILE_NAME
                + " " + Constants.SQL_TEXT + ","
                + Constants.COLUMN_MODE + " " + Constants.SQL_INTEGER
                + "," + Constants.COLUMN_EXTRA + " "
                + Constants.SQL_TEXT + "," + Constants.COLUMN_TIMESTAMP
                + " " + Constants.SQL_TIMESTAMP_TYPE + " "
                + Constants.SQL_DEFAULT + " " + now + Constants.SQL_CLOSE_PAREN;

        aDb.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
        String deleteTableSql = Constants.SQL_DROP + " " + Constants.SQL_TABLE
                + " " + Constants.SQL_IF + " "
                + Constants.SQL_EXISTS + " " + Constants.TABLE_NAME;

        aDb.execSQL(deleteTableSql);
        this.onCreate(aDb);
    }
}
