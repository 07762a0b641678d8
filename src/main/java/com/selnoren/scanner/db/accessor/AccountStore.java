/*
 * Keeps per-login revision counters in the accounts table and handles account creation and logout.
 * Each revision read or write and the logout deletion are keyed by the current login account name
 * from App. These methods therefore act on whichever account is logged in at call time.
 * createAccount adds the row and attaches all existing contacts and groups to it. logout clears
 * login preferences and, when the app is ready, removes every contact row. A single lazily created
 * instance holds one ContactDbHelper.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.selnoren.scanner.App;
import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.util.Common;

public final class AccountStore extends CursorHelper {

    private ContactDbHelper dbHelper = null;

    private static AccountStore instance = null;

    private AccountStore() {
        dbHelper = ContactDbHelper.getInstance(App.getInstance());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * Returns true only when a row for the current login name was updated. With no such row,
     * nothing is written and false is returned.
     */
    public boolean setDataRevision(int revision) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("data_revision", revision);
        int count = dbHelper.getWritableDatabase().update("accounts", values,
                " account_name = ? ",
                new String[]{App.getInstance().getLoginAccountName()});
        result = count > 0;
        return result;
    }

    /**
     * Reads data_revision for the current login and returns 0 when no row matches, the same value
     * a fresh account starts with.
     */
    public int getDataRevision() {
        int result = 0;
        Cursor cursor = null;
        String sqlString = "select data_revision from accounts where account_name = ?";

        try {
        	
            cursor = dbHelper.getReadableDatabase().rawQuery(sqlString,
                    new String[]{String.valueOf(App.getInstance().getLoginAccountName())});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            }
        } finally {
        	closeCursor(cursor);
        }

        return result;
    }

    /**
     * Same as setDataRevision but for group_revision; returns false when no account row matches.
     */
    public boolean setGroupRevision(int revision) {
        boolean result = true;

        try {

            ContentValues values = new ContentValues();
            values.put("group_revision", revision);

            int count = dbHelper.getWritableDatabase().update("accounts", values, " account_name = ? ",
                    new String[]{App.getInstance().getLoginAccountName()});

            result = count > 0;
        } finally {
            closeCursor(null);
        }

        return result;
    }

    /**
     * Gives 0 when the current login has no accounts row.
     */
    public int getGroupRevision() {
        int result = 0;
        Cursor cursor = null;
        String sqlString = "select group_revision from accounts where account_name = ?";
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sqlString,
                    new String[]{String.valueOf(App.getInstance().getLoginAccountName())});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
            }
        } finally {
        	closeCursor(cursor);
        }

        return result;
    }

    /**
     * Deletes the rows of every account, not just the logged-in one.
     */
    public void clear() {

        dbHelper.getWritableDatabase().execSQL("delete from accounts");

    }

    /**
     * Returns false without writing anything when no login name is set.
     */
    public boolean createAccount() {
        boolean result = false;
        if (TextUtils.isEmpty(App.getInstance().getLoginAccountName())) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("account_name", App.getInstance().getLoginAccountName());
            values.put("data_revision", 0);
            values.put("group_revision", 0);

            long id = dbHelper.getWritableDatabase().insert("accounts", null, values);
            // SQLiteDatabase.insert returns -1 on failure, so only a real new row id goes on.
            // Every contact and group row is then given this account id and sync_state 1, whatever
            // account it had before.
            if (id > 0) {
                String sqlString = "update contacts set sync_account_id = " + id
                        + "," + "sync_state=1;";
                dbHelper.getWritableDatabase().execSQL(sqlString);

                String sqlGroupString = "update groups set sync_account_id = "
                        + id + "," + "sync_state=1;";
                dbHelper.getWritableDatabase().execSQL(sqlGroupString);

                // The new row id is also kept as Account_ID in the selnoren_setting preferences.
                App.getInstance()
                        .getSharedPreferences("selnoren_setting", 0).edit()
                        .putLong("Account_ID", id).commit();

                result = true;
            }
        } finally {
        	closeCursor(null);
        }
        return result;
    }

    public void logout() {
    	
    	// Preferences are updated before the account row is removed, so last_email records the
    	// name that is still logged in.
    	Common.editPreference("login_state", "login_state_out");
		
		//logout前,更新上一次登录用户的email
		Common.editPreference("last_email", App.getInstance().getLoginAccountName());
		
		//重置付费状态
		Common.editPreference("login_pay_state", -1);
		App.getInstance().refreshVip();
    	
        // With no login name, only the preference changes above happen.
        if (!TextUtils.isEmpty(App.getInstance().getLoginAccountName())) {

            dbHelper.getWritableDatabase().delete("accounts",
                    " account_name = ? ",
                    new String[]{App.getInstance().getLoginAccountName()});

            // Saved login preferences and every contacts row are removed only when App reports
            // ready. Otherwise, the account row is deleted but the contacts and those preferences
            // stay.
            if (App.getInstance().isReady()) {
            	
            	Common.removePreference("Account_ID");
            	Common.removePreference("login_status");
            	Common.removePreference("com.selnoren.scanner.activate_code");
            	Common.removePreference("login_state");
            	
                dbHelper.getWritableDatabase().delete("contacts",
                        null, null);
            }
        }
    }
}
