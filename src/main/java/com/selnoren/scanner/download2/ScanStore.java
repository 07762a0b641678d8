/*
 * Keeps download records in one SQLite table reached through DatabaseHelper, and replays them into
 * DownloadLauncher. insertEntries writes one row per key/value entry, each repeating the temp
 * path, URL, type and filename; updateRow changes one progress value, loadIntMap reads integer
 * pairs for a URI, and deleteRecord drops all rows of a temp path. Every method is static and
 * synchronized on the class, opens its own connection and closes it before returning, and prints
 * and swallows exceptions, returning empty or false results instead. Methods without a Context
 * parameter use the static context, so a ScanStore must be constructed before they are called.
 */
package com.selnoren.scanner.download2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.selnoren.scanner.module.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ScanStore {
    /**
     * Null until a ScanStore is constructed; each construction replaces it for every static method
     * and for MessageHandler.
     */
    static Context context;

    /**
     * Built when the class loads; a Handler made with no arguments binds to the Looper of that
     * thread and throws if it has none, so the class must first load on a thread with a Looper,
     * such as the main thread.
     */
    public static Handler handler = new MessageHandler();

    public ScanStore(Context context) {
        ScanStore.context = context;
    }

    /**
     * 获取断点, 返回 <第几个线程, 断点位置>
     */
    public static synchronized Map loadIntMap(String uri) {
        // Raw map keyed by the query's first column with its second as value; a repeated key keeps
        // the later row's value, and a failure returns whatever was read before it, possibly
        // nothing.
        Map map = new HashMap();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(Constants.SQL_SELECT_PROGRESS,
                    new String[] { uri });
            while (cursor.moveToNext()) {
                map.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
        return map;
    }

    /**
     * Groups every row by temp path; type 1 launches each download, type 2 queues each in
     * DownloadManager and launches while fewer than 3 are running, and any other type only reads.
     */
    public static synchronized void dispatchRecords(int type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(Constants.SELECT_ALL_FROM + " " + Constants.TABLE_NAME, null);
            // Each list keeps one value per distinct temp path, from its first row, in first-seen
            // order, so the same index names one download in every list.
            List<String> localUris = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            List<String> filenames = new ArrayList<>();
            List<Integer> parts = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String localUri = cursor.getString(cursor
                            .getColumnIndex(Constants.COLUMN_TEMP_PATH));
                    if (!localUris.contains(localUri)) {
                        localUris.add(localUri);
                    }

                    String filename = cursor.getString(cursor
                            .getColumnIndex(Constants.COLUMN_FILENAME));
                    // These size checks pass only on the row that just added a new temp path: rows
                    // A, A, B give filenames from rows 1 and 3, row 2 being skipped since 1 < 1 is
                    // false.
                    if (filenames.size() < localUris.size()) {
                        filenames.add(filename);
                    }

                    String url = cursor.getString(cursor
                            .getColumnIndex(Constants.COLUMN_URL));
                    if (urls.size() < localUris.size()) {
                        urls.add(url);
                    }

                    int part = cursor.getInt(cursor.getColumnIndex(Constants.COLUMN_TYPE));
                    if (parts.size() < localUris.size()) {
                        parts.add(part);
                    }
                }

                // type = 1: start a download for every record
                if (type == 1 && localUris != null) {
                    // Type 1 starts a download for every distinct temp path, whatever is already
                    // running.
                    for (int i = 0; i < localUris.size(); ++i) {
                        DownloadLauncher.startDownload(localUris.get(i), context, type,
                                urls.get(i), parts.get(i), filenames.get(i));
                    }
                }

                // type = 2: queue records, start them while fewer than 3 are running
                if (type == 2 && localUris != null) {
                    for (int i = 0; i < localUris.size(); ++i) {
                        // A temp path already queued keeps its earlier entry; the array holds temp
                        // path, URL, type as a string, and filename.
                        if (DownloadManager.pendingDownloads.get(localUris.get(i)) == null) {
                            DownloadManager.pendingDownloads.put(localUris.get(i),
                                    new String[] { localUris.get(i), urls.get(i),
                                            parts.get(i) + "", filenames.get(i) });
                        }

                        // The running count is read again for each record, and every record is
                        // queued whether or not it is launched: with 3 or more entries in
                        // downloadingUrls, all are queued and none launched here.
                        if (DownloadManager.downloadingUrls.size() < 3) {
                            DownloadLauncher.startDownload(localUris.get(i), context,
                                    type, urls.get(i), parts.get(i),
                                    filenames.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * 每个线程下载完，就记录现在的断点
     */
    public static synchronized void updateRow(String uri, int threadId,
                                              int downProgress, Context context) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // Values are bound in the order progress, uri, threadId, so the placeholders of
            // SQL_UPDATE_PROGRESS must appear in that order; this method uses its own context
            // argument, not the static one.
            db.execSQL(Constants.SQL_UPDATE_PROGRESS, new Object[] { downProgress, uri,
                    threadId });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * 开始下载文件时,存储文件信息
     */
    public static synchronized void insertEntries(String tempPath,
                                                  String url, Map paths, int type, String filename) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // One transaction covers every row: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back all rows written so far.
            db.beginTransaction();
            try {
                Iterator iterator = paths.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    // The column list is never closed here, so INSERT_VALUES must supply the
                    // closing parenthesis and six placeholders for the six bound values; an empty
                    // map writes no row.
                    db.execSQL(Constants.INSERT_INTO + " " + Constants.TABLE_NAME + "("
                            + Constants.COLUMN_TEMP_PATH + "," + Constants.COLUMN_URL + ","
                            + Constants.COLUMN_MAP_KEY + "," + Constants.COLUMN_MAP_VALUE + ","
                                    + Constants.COLUMN_TYPE + "," + Constants.COLUMN_FILENAME
                                    + Constants.INSERT_VALUES, new Object[] {
                            tempPath,
                            url,
                            entry.getKey(),
                            entry.getValue(),
                            type,
                            filename });
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * 检测是否有下载记录
     */
    public static synchronized boolean hasRecords(Context context) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(Constants.SELECT_ALL_FROM + " " + Constants.TABLE_NAME, null);
            // Any single row counts as a record; an empty table or a failed query falls through to
            // false.
            if (cursor.moveToNext()) {
                db.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
        return false;
    }

    /**
     * 控制删除时，将下载及断点信息从数据库中删除
     */
    public static synchronized void deleteRecord(String tempPath) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            // Removes every row for this temp path, whatever its key/value; a path with no rows
            // changes nothing, and a null path matches no row since SQL never treats NULL as
            // equal.
            db.execSQL(Constants.DELETE_FROM + " "
                    + Constants.TABLE_NAME + " " + Constants.WHERE + " "
                    + Constants.COLUMN_TEMP_PATH + "=?", new Object[] { tempPath });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * 判断是否存在映射项
     */
    public static synchronized boolean containsKey(String tempPath) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            db = helper.getReadableDatabase();
            // Filters in Java rather than SQL, stopping at the first matching temp path; rows with
            // a null path are skipped, so a null argument returns false, and the early return
            // still runs the finally block.
            cursor = db.rawQuery(Constants.SELECT_ALL_FROM + " " + Constants.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String localUri = cursor.getString(cursor
                        .getColumnIndex(Constants.COLUMN_TEMP_PATH));
                if (localUri != null && localUri.equals(tempPath))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
        return false;
    }

}
