/*
 * Creates and migrates the SQLite database ry_card.db at schema version 6 through one shared
 * helper object. onCreate builds the contacts, contacts_data, groups, relationship and accounts
 * tables, a groups_count view and an FTS3 search_index table, with triggers that cascade deletes.
 * onUpgrade runs steps gated on oldVersion in a fixed order: pinyin sort keys and search content,
 * sync ids and image file moves, a full search index rebuild, a thumbnail backfill, then a rewrite
 * of legacy storage paths. Later steps read what earlier ones wrote, such as the sync_cid values
 * that the rebuild copies into each Contact. Data rows are told apart by mimetype_id, and the
 * rebuild maps 7, 4, 50, 5, 1 and 8 to name, organization, card image, phone, email and postal
 * accessors.
 */
package com.selnoren.scanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PinyinConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ContactDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "ContactDbHelper";
    /**
     * Shared by getInstance and also assigned in onCreate. getInstance is synchronized, so
     * concurrent first calls still construct only one helper.
     */
    private static ContactDbHelper instance = null;
    
    private ContactDbHelper(Context context) {
        // The version argument drives SQLiteOpenHelper: a stored version below 6 makes it call
        // onUpgrade with that stored value as oldVersion on the next open.
        super(context, "ry_card.db", null, 6);
        L.d(TAG, "Constructor");
    }

    /**
     * Builds the helper lazily on the first call. Later calls ignore their context argument and
     * return the same object.
     */
    synchronized public static ContactDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ContactDbHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        L.d(TAG, "onCreate");
        // recognize_state defaults to 4, sync_state to 1 and sync_extra_state to 0.
        // sync_account_id defaults to -1 until an account id is written, as migrateSyncData does.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY,sort_name_pinyin TEXT,sort_company_pinyin TEXT,sys_contact_id TEXT,created_date INTEGER,last_modified_time INTEGER,recognize_state INTEGER DEFAULT 4,batch_gray_data TEXT,card_source INTEGER, sync_account_id INTEGER REFERENCES accounts(_id) DEFAULT -1,sync_cid TEXT,sync_timestamp INTEGER,sync_state INTEGER DEFAULT 1,sync_extra_state INTEGER DEFAULT 0,sync_revision INTEGER);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_index_account ON contacts ( sync_account_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_index_name ON contacts ( sort_name_pinyin);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_index_company ON contacts ( sort_company_pinyin);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_index_date ON contacts ( created_date);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_index_state ON contacts ( sync_state);");
        // Deleting a contact also removes its data rows, its group memberships and its search
        // entry, so callers only need to delete from contacts.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS contacts_cleanup DELETE ON contacts  BEGIN DELETE FROM contacts_data WHERE contact_id = old._id;DELETE FROM relationship WHERE contact_id = old._id;DELETE FROM search_index WHERE contact_id = old._id;END");
        // Holds one row per field of a contact. mimetype_id decides how data1 to data18 are read;
        // rebuildSearchIndex shows the column mapping used in this class.
        db.execSQL("CREATE TABLE contacts_data (_id INTEGER PRIMARY KEY,contact_id INTEGER REFERENCES contacts(_id),mimetype_id INTEGER,is_primary INTEGER DEFAULT 0,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT,data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT,data11 TEXT,data12 TEXT,data13 TEXT,data14 TEXT,data15 TEXT,data16 TEXT,data17 TEXT,data18 TEXT,last_modified_time INTEGER,dirty INTEGER,sync1 TEXT,sync2 TEXT);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_data_index_cid ON contacts_data ( contact_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS contact_data_index_type ON contacts_data ( mimetype_id);");
        
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY,group_icon TEXT,group_name TEXT,group_desc TEXT,group_pwd TEXT,group_create_date INTEGER,is_visible INTEGER DEFAULT 0,last_modified_time INTEGER,sync_timestamp INTEGER,sync_state INTEGER DEFAULT 1,sync_extra_state INTEGER DEFAULT 0,sync_account_id INTEGER REFERENCES accounts(_id),sync_gid TEXT,sync_version INTEGER,should_sync INTEGER,cate_extra_data1 TEXT);");
        db.execSQL("CREATE INDEX IF NOT EXISTS group_index_account ON groups ( sync_account_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS group_index_state ON groups ( sync_state);");
        // Deleting a group removes its memberships and passes the icon path to _DELETE_FILE. That
        // is not a built-in SQLite function, so it must be registered on the connection before
        // such a delete runs.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS groups_cleanup DELETE ON groups BEGIN DELETE FROM relationship WHERE group_id = old._id;SELECT _DELETE_FILE(old.group_icon);END");
        // The composite primary key lets a contact belong to the same group at most once.
        db.execSQL("CREATE TABLE relationship (group_id INTEGER REFERENCES groups(_id),contact_id INTEGER REFERENCES contacts(_id), PRIMARY KEY (group_id,contact_id));");
        db.execSQL("CREATE INDEX IF NOT EXISTS relation_index ON relationship ( group_id);");
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY,account_name TEXT,account_pwd TEXT,account_state INTEGER DEFAULT 0,data_revision INTEGER DEFAULT 0,data_revision2 INTEGER DEFAULT 0,group_revision INTEGER DEFAULT 0,def_mycard INTEGER DEFAULT -1,def_mycard_sid TEXT ,def_mcard_time INTEGER ,sync_time INTEGER ,msg_num INTEGER,account_uid TEXT);");
        // Counts members per group. The LEFT OUTER JOIN keeps groups with no members at COUNT 0. A
        // group whose sync_state is 2 joins nothing, so it also reports 0.
        db.execSQL("CREATE VIEW groups_count AS SELECT _id AS _id,sync_gid AS sync_group_id,group_name AS group_name,group_desc AS group_desc,sync_account_id AS sync_account_id,COUNT(relationship.group_id) AS COUNT FROM groups LEFT OUTER JOIN relationship ON (_id=group_id AND sync_state<>2 ) GROUP BY _id");
        
        // Search rows are tied to contacts only through contact_id. The contacts_cleanup trigger
        // removes them, and upgrades rebuild or patch them.
        db.execSQL("CREATE VIRTUAL TABLE search_index USING FTS3(contact_id INTEGER REFERENCES contacts(_id) NOT NULL,thumbnail TEXT,content TEXT, name TEXT,primary_phone TEXT, email TEXT, name_phonetic TEXT,company_phonetic TEXT,company TEXT,title TEXT,time INTEGER,province TEXT);");
        
        instance = this;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, after any onCreate or onUpgrade. Registering the custom SQL
        // functions here means they exist on each connection before normal queries run.
        ContactProvider.registerFunctions(db);
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d(TAG, "update from " + oldVersion + " to " + newVersion);
        // Sets the preference flag whenever the target version is 6, whatever oldVersion is.
        if (newVersion == 6) {
            Common.editPreference("update_db_to_6", true);
        }
        
        long t1 = L.start();
        
        // The blocks are independent ifs. For example, a database at version 1 runs every block
        // except upgradeToVersion5, version 3 runs only the last two, and version 4 runs the
        // exactly-4 block and the below-6 block.
        if (oldVersion < 3) {
            fillPinyinSortKeys(db);
            refreshAllSearchIndex(db);
        }
        
        if (oldVersion < 2) {
            // This runs after fillPinyinSortKeys and before the rebuild below, which copies the
            // sync_cid and sync_state values written here into each new search row.
            migrateSyncData(db);
        }
      
        if (oldVersion < 4) {
            // Dropping and recreating gives the search table its current columns.
            // rebuildSearchIndex then inserts fresh rows, because the new table is empty.
            db.execSQL("DROP TABLE IF EXISTS search_index;");
            db.execSQL("CREATE VIRTUAL TABLE search_index USING FTS3(contact_id INTEGER REFERENCES contacts(_id) NOT NULL,thumbnail TEXT,content TEXT, name TEXT,primary_phone TEXT, email TEXT, name_phonetic TEXT,company_phonetic TEXT,company TEXT,title TEXT,time INTEGER,province TEXT);");
            rebuildSearchIndex(db);
        }
        
        // Only a database stored at exactly version 4 gets this thumbnail backfill.
        if (oldVersion == 4) {
            upgradeToVersion5(db);
        }
        
        // Runs last, so search rows rebuilt or backfilled above also have their legacy paths
        // rewritten.
        if (oldVersion < 6) {
            upgradeToVersion6(db);
        }
        
        L.diff(t1, L.end());
    }
    
    /**
     * Walks every search_index row and rewrites a leading StoragePaths.legacyDir in its thumbnail
     * to StoragePaths.appDir. It then does the same for data1, data2 and data3 of that contact's
     * mimetype 50 rows. For example, with legacyDir "/a/" and appDir "/b/", "/a/x.jpg" becomes
     * "/b/x.jpg", while "/c/x.jpg" and empty values are left unchanged.
     */
    private void upgradeToVersion6(SQLiteDatabase db) {
        L.d(TAG, "upgradeTo6");
        String sql1 = "select contact_id, thumbnail from search_index";
        Cursor cursor1 = db.rawQuery(sql1, null);
        if (cursor1 != null) {
            // Groups all updates into one transaction, nested inside the transaction
            // SQLiteOpenHelper already opens around onUpgrade.
            db.beginTransaction();
            while(cursor1.moveToNext()) {
                long contactId = cursor1.getLong(cursor1.getColumnIndex("contact_id"));
                String thumbnail = readString(cursor1, "thumbnail");
                if (!TextUtils.isEmpty(thumbnail) 
                        && thumbnail.startsWith(StoragePaths.legacyDir)) {
                    thumbnail = thumbnail.replaceFirst(StoragePaths.legacyDir, StoragePaths.appDir);
                    L.v(TAG, "thumbnail: " + thumbnail);
                    ContentValues values = new ContentValues();
                    values.put("thumbnail", thumbnail);
                    // The update matches by contact_id, so every search row of this contact
                    // receives the same rewritten thumbnail.
                    int rows = db.update("search_index", values, "contact_id = " + contactId, null);
                    L.i(TAG, "values: " + rows + "\t" + values);
                }
                
                // In card image rows, data1 holds the thumbnail, data2 the back image and data3
                // the front image, as read below.
                String sql = "select _id, data1, data2, data3 from contacts_data where contact_id = "
                        + contactId + " AND mimetype_id = 50;";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while(cursor.moveToNext()) {
                        String thumb = readString(cursor, "data1");
                        String frontImage = readString(cursor, "data3");
                        String backImage = readString(cursor, "data2");
                        L.d(TAG, "id: " + contactId);
                        L.d(TAG, "thumbnail: " + thumb);
                        L.d(TAG, "front: " + frontImage);
                        L.d(TAG, "back: " + backImage);
                        
                        ContentValues values = new ContentValues();
                        // values collects only the columns that changed, and needUpdate skips the
                        // write entirely for rows with no legacy path.
                        boolean needUpdate = false;
                        if (!TextUtils.isEmpty(thumb) 
                                && thumb.startsWith(StoragePaths.legacyDir)) {
                            needUpdate = true;
                            thumb = thumb.replaceFirst(StoragePaths.legacyDir, StoragePaths.appDir);
                            values.put("data1", thumb);
                        }
                        if (!TextUtils.isEmpty(frontImage) 
                                && frontImage.startsWith(StoragePaths.legacyDir)) {
                            needUpdate = true;
                            frontImage = frontImage.replaceFirst(StoragePaths.legacyDir, StoragePaths.appDir);
                            values.put("data3", frontImage);
                        }
                        if (!TextUtils.isEmpty(backImage) 
                                && backImage.startsWith(StoragePaths.legacyDir)) {
                            needUpdate = true;
                            backImage = backImage.replaceFirst(StoragePaths.legacyDir, StoragePaths.appDir);
                            values.put("data2", backImage);
                        }
                        if (needUpdate) {
                            // The update uses the data row's own _id, so a contact's several card
                            // rows are each updated separately.
                            int rows = db.update("contacts_data", values, "_id = " + readId(cursor), null);
                            L.i(TAG, "values: " + rows + "\t" + values);
                        }
                    }
                    cursor.close();
                }
            }
            cursor1.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
    
    /**
     * Fills in missing search thumbnails. Each search_index row with an empty thumbnail takes the
     * data1 of the contact's first mimetype 50 row, or that row's data3 when data1 is empty. Rows
     * that already have a thumbnail are skipped. When both fields are empty, nothing is written
     * and the search row stays empty.
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        L.d(TAG, "upgradeTo5");
        String sql1 = "select contact_id, thumbnail from search_index";
        Cursor cursor1 = db.rawQuery(sql1, null);
        if (cursor1 != null) {
            while(cursor1.moveToNext()) {
                
                String thumbnail = readString(cursor1, "thumbnail");
                if (!TextUtils.isEmpty(thumbnail)) {
                    L.v(TAG, "thumbnail: " + thumbnail);
                    continue;
                }
                
                long contactId = cursor1.getLong(cursor1.getColumnIndex("contact_id"));
                String sql = "select * from contacts_data where contact_id = " + contactId 
                        + " ORDER BY mimetype_id;";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final int mimetypeId = cursor.getInt(cursor.getColumnIndex("mimetype_id"));
                        // Only the first card image row is used
                        if (mimetypeId != 50) {
                            continue;
                        }
                        String thumb = readString(cursor, "data1");
                        L.d(TAG, "id: " + contactId);
                        L.d(TAG, "thumbnail: " + thumb);
                        if (TextUtils.isEmpty(thumb)) {
                            thumb = readString(cursor, "data3");
                            L.d(TAG, "thumbnail--front: " + thumb);
                        }
                        if (!TextUtils.isEmpty(thumb)) {
                            ContentValues values = new ContentValues();
                            values.put("thumbnail", thumb);
                            int rows = db.update("search_index", values, "contact_id = " + contactId, null);
                            L.i(TAG, "values: " + values + rows);
                        }
                        // Stops after the first card row even when it gave no path, so any later
                        // card rows are never tried.
                        break;
                    }
                    cursor.close();
                }
            }
            cursor1.close();
        }
    }

    /**
     * Inserts one search_index row per contact. Each contact's sort keys, creation date and sync
     * fields are copied into a Contact, and its data rows are loaded by mimetype. The row is then
     * built from queryAttribution and ContactSummary.fromContact. It only inserts, so it must run
     * on an empty search table, as onUpgrade arranges.
     */
    private void rebuildSearchIndex(SQLiteDatabase db) {
        String sql1 = "select _id, sort_name_pinyin, sort_company_pinyin, created_date, sync_cid, sync_state, sync_revision, sync_extra_state from contacts";
        Cursor cursor1 = db.rawQuery(sql1, null);
        if (cursor1 != null) {
            try {
                while(cursor1.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setId(cursor1.getLong(cursor1.getColumnIndex("_id")));
                    contact.setNamePY(cursor1.getString(cursor1.getColumnIndex("sort_name_pinyin")));
                    contact.setCompanyPY(cursor1.getString(cursor1.getColumnIndex("sort_company_pinyin")));
                    contact.setCreateTime(cursor1.getLong(cursor1.getColumnIndex("created_date")));
                    contact.setSyncCid(cursor1.getString(cursor1.getColumnIndex("sync_cid")));
                    contact.setSyncStatus(cursor1.getInt(cursor1.getColumnIndex("sync_state")));
                    contact.setRevisionNumber(cursor1.getInt(cursor1.getColumnIndex("sync_revision")));
                    
                    // ORDER BY mimetype_id hands rows to the switch grouped by type, in ascending
                    // mimetype order.
                    String sql = "select * from contacts_data where contact_id = " + contact.getId() 
                            + " ORDER BY mimetype_id;";
                    Cursor cursor = db.rawQuery(sql, null);
                    // A contact whose data query returns no cursor is skipped and gets no search
                    // row.
                    if (cursor == null) {
                        continue;
                    }
                    try {
                        while (cursor.moveToNext()) {
                            final int mimetypeId = cursor.getInt(cursor.getColumnIndex("mimetype_id"));
                            // Any mimetype not listed here, such as 11, is ignored. Each case maps
                            // dataN columns to the accessor's constructor arguments and tags the
                            // object with the row's _id.
                            switch (mimetypeId) {
                            case 7:
                                contact.setName((NameData) new NameData(
                                        readString(cursor, "data1"))
                                        .id(readId(cursor)));
                                break;
                            case 4:
                                contact.addOrganization((OrganizationData) new OrganizationData(
                                        readString(cursor, "data1"),
                                        readString(cursor, "data4"),
                                        readInt(cursor, "data2"),
                                        readString(cursor, "data3"),
                                        readString(cursor, "data6"))
                                        .id(readId(cursor)));
                                break;
                            case 50:
                                String backImage = readString(cursor, "data2");
                                String thumbnail = readString(cursor, "data1");
                                String frontImage = readString(cursor, "data3");
                                contact.addNameCard((CardImageData) new CardImageData(
                                        thumbnail, frontImage, backImage)
                                        .id(readId(cursor)));
                                break;
                            case 5:
                                contact.addPhone((PhoneData) new PhoneData(
                                        readString(cursor, "data1"),
                                        readInt(cursor, "data2"),
                                        readString(cursor, "data3"))
                                        .id(readId(cursor)));
                                break;
                            case 1:
                                contact.addEmail((EmailData) new EmailData(
                                        readString(cursor, "data1"),
                                        readInt(cursor, "data2"),
                                        readString(cursor, "data3"))
                                        .id(readId(cursor)));
                                break;                                
                            case 8:
                                contact.addStructuredPostal((PostalAddressData) new PostalAddressData(
                                        readString(cursor, "data1"),
                                        readString(cursor, "data4"),
                                        readString(cursor, "data7"),
                                        readString(cursor, "data8"),
                                        readString(cursor, "data9"),
                                        readInt(cursor, "data2"),
                                        readString(cursor, "data3"))
                                        .id(readId(cursor)));
                                break;
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    // Called only after every data row is loaded, so the summary built next sees
                    // the contact's complete data.
                    contact.queryAttribution();
                    ContactSummary summary = ContactSummary.fromContact(contact);
                    // A null summary inserts nothing, leaving that contact out of the search
                    // table.
                    if (null != summary) {
                        db.insert("search_index", null, summary.toContentValues());
                    }
                }
            } finally {
                cursor1.close();
            }
        }
    }
    
    private int readId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }
    
    private String readString(Cursor cursor, String colName) {
        // The column name is lower-cased before the lookup, so callers may pass any case.
        return cursor.getString(cursor.getColumnIndex(colName.toLowerCase()));
    }
    
    private int readInt(Cursor cursor, String colName) {
        return cursor.getInt(cursor.getColumnIndex(colName.toLowerCase()));
    }

    /**
     * Gives every contact the current account id, a fresh random UUID as sync_cid, sync_state 1
     * and sync_revision 0. Every group gets a fresh sync_gid with sync_state 1 and sync_version 0.
     * It then moves each contact's card images into StoragePaths.picDir under names built from the
     * sync_cid and rewrites the stored paths. The image pass must come after the contact pass
     * because it reads the new sync_cid values.
     */
    private void migrateSyncData(SQLiteDatabase db) {
    	Cursor contactCursor = null;
    	try {
    		contactCursor = db.rawQuery("select _id from contacts", null);
    		if (contactCursor != null) {
    			while(contactCursor.moveToNext()) {
    				// Issues one UPDATE per contact, so each contact receives its own UUID.
    				db.execSQL("update contacts set sync_account_id=" + App.getInstance().getAccountId()
    						+ " ,sync_cid = '" + UUID.randomUUID().toString() + "'"
    						+ ",sync_state = 1"
    						+ ",sync_revision = 0"
    						+ " where _id = " + contactCursor.getInt(0));
    			}
    		}
    	} finally {
    		if (contactCursor != null) {
    			contactCursor.close();
    		}
    	}
    	
    	Cursor groupCursor = null;
    	try {
    		groupCursor = db.rawQuery("select _id from groups;", null);
    		if (groupCursor != null) {
    			while(groupCursor.moveToNext()) {
    				db.execSQL("update groups set sync_gid = '" + UUID.randomUUID().toString() + "'"
    						+ ",sync_state = 1"
    						+ ",sync_version = 0"
    						+ " where _id = " + groupCursor.getInt(0));
    			}
    		}
    	} finally {
    		if (groupCursor != null) {
    			groupCursor.close();
    		}
    	}
    	
    	// Move card images to file names based on the sync id and update their paths
    	Cursor imageCursor = null;
    	Cursor cursor = null;
    	try {
    		imageCursor = db.rawQuery("select _id,sync_cid from contacts", null);
    		if (imageCursor != null) {
    			// Both are reset for each contact before its card row is read
    			String dataPath = null;
    			String dataImage = null;
    			while(imageCursor.moveToNext()) {
    				dataPath = "";
    				dataImage = null;
    				if (cursor != null) {
    					cursor.close();
    				}
    				cursor = db.rawQuery("select data3,data1 from contacts_data where contact_id = " + imageCursor.getString(0) 
    						+ " and mimetype_id = 50", null);
    				// Only the first card row of a contact is read. A contact with none keeps
    				// dataPath empty and dataImage null, but still reaches the updates below.
    				if (cursor.moveToNext()) {
    					dataImage = cursor.getString(0);
    					String thumbImage = cursor.getString(1);
    					if (!TextUtils.isEmpty(dataImage) && !TextUtils.isEmpty(thumbImage)) {
    						// When the thumbnail and main image are the same path, no separate
    						// thumbnail file is made and data1 is cleared.
    						if (dataImage.equals(thumbImage)) {
    							dataPath = "";
    						} else {
    							// For example, with sync_cid "abc" the thumbnail goes to picDir +
    							// "abc_t.jpg", and the main image below goes to picDir +
    							// "abc.jpg".
    							dataPath = StoragePaths.picDir + imageCursor.getString(1) + "_t.jpg";
    							File srcFile = new File(thumbImage);
    							File destFile = new File(dataPath);
    							File dir = new File(StoragePaths.picDir);
    							if (!dir.exists()) {
    								dir.mkdirs();
    							}
    							if (srcFile.exists()) {
    								FileInputStream inputStream = null;
    								FileOutputStream outputStream = null;
    								// The source is deleted only after a complete copy, so a
    								// failed copy leaves the original in place. If the source file
    								// is missing, data1 still receives the new path.
    								boolean copied = false;
									try {
										inputStream = new FileInputStream(srcFile);
										outputStream = new FileOutputStream(destFile);
										int len = 0;
										byte[] b = new byte[1024];
										while ((len = inputStream.read(b)) > 0) {
											outputStream.write(b, 0, len);
										}
										copied = true;
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										try {
											if (inputStream != null) {
												inputStream.close();
											}
											if (outputStream != null) {
												outputStream.close();
											}
											if (copied) {
												srcFile.delete();
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
    							}
    						}
    					}
    				}
    				// The main image path is written for every contact. For a contact with no card
    				// row, the contacts_data update matches nothing, but its search_index
    				// thumbnail is still set to this path.
    				String imagePath = StoragePaths.picDir + imageCursor.getString(1) + ".jpg";
    				db.execSQL("update contacts_data set data1= '" + dataPath + "'"
    						+ ",data3='" + imagePath + "'"
    						+ " where contact_id = " + imageCursor.getString(0) 
    						+ " and mimetype_id = 50");
    				db.execSQL("update search_index set thumbnail = '" + imagePath + "'"
    						+ " where contact_id = " + imageCursor.getString(0));
    				// The main image is moved, not copied. The paths above are written whether or
    				// not this file exists.
    				if (!TextUtils.isEmpty(dataImage)) {
    					File srcFileDataImage = new File(dataImage);
    					if (srcFileDataImage.exists()) {
    						srcFileDataImage.renameTo(new File(imagePath));
    					}
    				}
    			}
    		}
    	} finally {
    		if (imageCursor != null) {
    			imageCursor.close();
    		}
    		// The inner cursor is reused across contacts and closed at the start of each
    		// iteration, so only the last one is still open here.
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    }
    
    /**
     * Sets contacts.sort_company_pinyin from the data1 of each mimetype 4 row and sort_name_pinyin
     * from the data1 of each mimetype 7 row, both converted by PinyinConverter.cnToSpell. A
     * contact with several rows of one type keeps the value from the last row returned.
     */
    private void fillPinyinSortKeys(SQLiteDatabase db) {
        
        String sql = "select  contact_id,data1 from contacts_data where mimetype_id=4 ";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("sort_company_pinyin", 
                        PinyinConverter.cnToSpell(cursor.getString(cursor.getColumnIndex("data1"))));
                db.update("contacts", values, " _id = "
                        + cursor.getString(cursor.getColumnIndex("contact_id")) , null);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        
        String sql1 = "select  contact_id,data1 from contacts_data where mimetype_id=7 ";

        Cursor cursor1 = db.rawQuery(sql1, null);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("sort_name_pinyin", 
                        PinyinConverter.cnToSpell(cursor1.getString(cursor1.getColumnIndex("data1"))));
                db.update("contacts", values, " _id = "
                            + cursor1.getString(cursor1.getColumnIndex("contact_id")) , null);
            }
        }
        if (cursor1 != null) {
            cursor1.close();
        }
    }
    
    /**
     * Calls refreshSearchIndex for each contact id. That method only updates, so contacts without
     * a search_index row are unaffected.
     */
    private void refreshAllSearchIndex(SQLiteDatabase db) {
        
        String sql = "select _id from contacts";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                refreshSearchIndex(db, cursor.getString(cursor.getColumnIndex("_id")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Joins the data1 of all the contact's rows except mimetypes 11 and 50. Each value is followed
     * by "|". A value whose first character is Chinese is also preceded by its cnToSpell spelling
     * and a comma. For example, rows "abc" and "x" give "abc|x|".
     */
    private void refreshSearchIndex(SQLiteDatabase db, String contactId) {
        String sqlPhone = "select data1 from contacts_data where mimetype_id != 11 and  mimetype_id != 50 and contact_id = "
                + contactId;

        Cursor cursor = db.rawQuery(sqlPhone, null);
        if (null != cursor) {
            StringBuilder contentBuilder = new StringBuilder();
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("data1"));
                if (!TextUtils.isEmpty(content)) {
                    if (PinyinConverter.isChinese(content.charAt(0))) {
                        contentBuilder.append(PinyinConverter.cnToSpell(content)).append(",");
                    }
                }
                contentBuilder.append(content).append("|");
            }
            writeSearchContent(db, contentBuilder.toString(), contactId);
        }
        if (null != cursor) {
            cursor.close();
        }
    }
    
    /**
     * Updates only, never inserts, so a contact with no search_index row still has none
     * afterwards.
     */
    private void writeSearchContent(SQLiteDatabase db, String content, String contactId) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        
        db.update("search_index", values, " contact_id = "
                + contactId, null);
    }
}
