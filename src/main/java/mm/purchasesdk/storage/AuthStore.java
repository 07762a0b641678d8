package mm.purchasesdk.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import mm.purchasesdk.ResultCode;
import mm.purchasesdk.auth.AuthVerifier;
import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.message.Request;
import mm.purchasesdk.message.Response;
import mm.purchasesdk.util.Global;
import mm.purchasesdk.util.Logger;

public class AuthStore
  implements ResultSource
{
  private static final String tag = AuthStore.class.getSimpleName();
  protected SQLiteDatabase database;
  protected DatabaseHelper helper;

  public AuthStore()
  {
  }

  /**
   * Returns the named column of the matching unexpired auth row, or null when no row matches. The
   * column name is used both as the projection and to read the value back, so it must be an
   * existing auth column such as content or orderId.
   */
  public String getAuthValue(String value) {
        String retString = null;
        this.openDatabase();
        // The current time is bound against notAfter, so a row saved with expired=1000 stops
        // matching once the clock is past 1000 ms.
        String val = String.valueOf(Calendar.getInstance().getTimeInMillis());
        Cursor cursor = database.query("auth", new String[]{value}, "appid=? and paycode=? and imsi=? and notAfter>?", new String[]{Global.getAppId(), Global.getPaycode(), Global.getImsi(), val}, null, null, null);
        // On an empty cursor moveToFirst returns false, and the count check below keeps getString
        // from being reached. When several rows match, the first one is read.
        cursor.moveToFirst();
        if(cursor.getCount() == 0) {
            cursor.close();
            this.closeDatabase();
        } else {
            retString = cursor.getString(cursor.getColumnIndex(value));
            cursor.close();
            this.closeDatabase();
        }
        return retString;
    }

  @Override
  public String getOrderId(Response result) {
        int code = 0;
        String auth = getAuthValue("content");
        String orderID = getAuthValue("orderId");
        Logger.debug(tag, "content =" + auth + " orderID=" + orderID);
        if(auth != null){
            code = AuthVerifier.verify(auth, PurchaseManager.getInstance().config.certificate, orderID);
            if(code != 104) {
                orderID = null;
            }
        } else {
            orderID = null;
        }
        return orderID;
    }

  protected void openDatabase()
  {
    // A new helper is created on every call and replaces the previous one, so each open needs its
    // own closeDatabase.
    this.helper = new DatabaseHelper(Global.getContext());
    this.database = this.helper.getWritableDatabase();
  }

  /**
   * Removes the grant for the given key. The arguments are used as given, not taken from Global.
   */
  public void deleteAuth(String appID, String paycode, String imsi) {
        this.openDatabase();
        this.database.delete("auth", "appID = ? and paycode = ? and imsi = ?", new String[]{appID, paycode, imsi});
        this.closeDatabase();
    }

  /**
   * previousExpired is stored as notBefore, which no lookup in this class reads. Only expired,
   * stored as notAfter, decides whether getAuthValue returns the row.
   */
  public void saveAuth(String appID, String paycode, String content, long previousExpired, long expired, String orderID, String imsi)
    {
      ContentValues values = new ContentValues();
      values.put("imsi", imsi);
      values.put("appid", appID);
      values.put("paycode", paycode);
      values.put("notBefore", Long.valueOf(previousExpired));
      values.put("notAfter", Long.valueOf(expired));
      values.put("orderId", orderID);
      values.put("content", content);
      this.openDatabase();
      // Deleting before inserting keeps earlier rows for the same key from sitting beside the new
      // grant.
      this.database.delete("auth", "appID = ? and paycode = ? and imsi = ?", new String[]{appID, paycode, imsi});
      this.database.insert("auth", null, values);
      this.closeDatabase();
    }

  @Override
  public boolean checkAuth(Request request, Response result)
    {
      boolean checkResult = true;

      String authStr = getAuthValue("content");
      String orderID = getAuthValue("orderId");

      if (authStr != null) {
        int code = AuthVerifier.verify(authStr, PurchaseManager.getInstance().config.certificate, orderID);
        ResultCode.setCode(code);
        if (code == 104)
          result.setOrderId(orderID);
        else
          checkResult = false;
      }
      else
        checkResult = false;

      return checkResult;
    }

  @Override
  public String queryOrder(Request request, Response result)
    {
      // Order queries are never answered from the cache, so this always returns null.
      return null;
    }

  protected void closeDatabase()
    {
      // Closing the helper also closes the database it handed out, so this call must follow
      // openDatabase.
      this.helper.close();
    }

  public void saveCopyright(String appID, String data, String imsi)
    {
      ContentValues values = new ContentValues();
      values.put("imsi", imsi);
      values.put("appid", appID);
      values.put("content", data);
      this.openDatabase();
      this.database.delete("copyright", "appID = ? and imsi = ?", new String[] { appID, imsi });
      this.database.insert("copyright", null, values);
      this.closeDatabase();
    }

  @Override
  public String getCopyright()
    {
      String appID = Global.getAppId();
      String imsi = Global.getImsi();
      String retString = null;
      this.openDatabase();
      Cursor cursor = this.database.query("copyright", new String[] { "content" }, "appid=? and imsi=?", new String[] { appID, imsi }, null, null, null);
      cursor.moveToFirst();
      if (cursor.getCount() == 0) {
        cursor.close();
        this.closeDatabase();
      }
      else {
        retString = cursor.getString(cursor.getColumnIndex("content"));
        cursor.close();
        this.closeDatabase();
      }
      return retString;
    }
}
