/*
 * Creates a version-1 SQLite file with two tables whose rows carry imsi, appid and content
 * columns. The auth table also holds a paycode, an order id and a validity window as integers.
 * onUpgrade does nothing, so a version bump keeps the old schema.
 */
package mm.purchasesdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase cache that AuthStore reads and writes: the auth and copyright tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
  public DatabaseHelper(Context context)
  {
    super(context, "mmpurchase.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE auth (imsi TEXT, appid TEXT, paycode TEXT, notBefore INTEGER, notAfter INTEGER, orderId TEXT, content TEXT)");
    db.execSQL("CREATE TABLE copyright (imsi TEXT, appid TEXT, content TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }
}
