/*
 * Creates the single SQLite table at schema version 1, taking column names and types from
 * Constants. An upgrade drops the table and builds it again, so stored rows are lost.
 */
package com.selnoren.scanner.download2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoren.scanner.market.util.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {

 public DatabaseHelper(Context context) {
  super(context,Constants.DB_NAME,null,1);
 }

 @Override
 public void onCreate(SQLiteDatabase db) {
  db.execSQL(Constants.CREATE_TABLE+" "+Constants.TABLE_NAME+Constants.OPEN_PAREN+Constants.COL_1
                   +" "+Constants.TYPE_A+Constants.COL_2+" "+Constants.TYPE_A+
                   Constants.COL_3+" "+Constants.TYPE_A+Constants.COL_4+" "+Constants.TYPE_B+","+
                   Constants.COL_5+" "+Constants.TYPE_B+","+
                   Constants.COL_6+" "+Constants.TYPE_B+")");
 }

 @Override
 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  db.execSQL(Constants.DROP_TABLE+" "+Constants.TABLE_NAME);
  onCreate(db);
 }

}
