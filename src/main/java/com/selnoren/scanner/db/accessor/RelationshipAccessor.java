package com.selnoren.scanner.db.accessor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.db.RelationshipContract;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

/**
 * The class that directs local database CURD of contact-group relationships.
 *
 */
final class RelationshipAccessor extends CursorHelper {
    private ContentResolver resolver = null;
    private ContactDbHelper dbHelper = null;

    /**
     * Constructs a <code>RelationshipAccessor</code> object.
     *
     * @param resolver
     *            content resolver {@link ContentResolver}
     */
    public RelationshipAccessor(ContentResolver resolver) {
        if (null == resolver) {
            throw new IllegalArgumentException();
        }
        this.resolver = resolver;
        this.dbHelper = ContactDbHelper.getInstance(App.getInstance());
    }

    /**
     * Returns "" when no contact has this sync id. A null sync id is bound as the text "null".
     */
    private String getContactIdBySyncId(String syncId) {
        String sql = "select _id from contacts where sync_cid = ?";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(syncId) });
        String id = "";
        if (cursor.moveToNext()) {
            id = cursor.getString(0);
        }
        closeCursor(cursor);
        return id;
    }

    /**
     * Adds a relationship to database.
     *
     * @return the row ID of the relationship inserted into the database, -1 on failure,
     *         or 2 if the relationship already exists
     */
    public long addRelationship(long contactId, long groupId) {
        // An existing pair is not inserted again; 2 is returned instead.
        if (hasRelationship(contactId, groupId)) {
            return 2L;
        } else {
            ContentValues values = new ContentValues();
            values.put("contact_id", contactId);
            values.put("group_id", groupId);
            Uri resultUri = resolver.insert(RelationshipContract.relationshipUri, values);
            long id = -1;
            try {
                id = ContentUris.parseId(resultUri); // return id
            } catch (Exception e) {
                L.e("RelationshipAccessor", e.toString());
            }
            return id;
        }
    }

    /**
     * Override SQL table binding info,Rebuild the relationship between group and contact
     */
    public void setGroupContacts(ContactGroup group) {
        Cursor cursor = null;
        try {
            // A null or empty member list leaves the group's current relationships untouched. It
            // does not clear them.
            String[] cids = group.getContacts();
            System.out.println("after getcontacts");
            if (!ArrayUtils.isEmpty(cids)) {
                String[] namecids = new String[cids.length];
                String gid = null;
                System.out.println("first for");
                for (int i = 0; i < cids.length; i++) {
                    System.out.println(group.getName() + ": " + cids[i]);
                    // All sync ids are resolved to local ids before the table is changed. Unknown
                    // ones become "" and are skipped below.
                    namecids[i] = getContactIdBySyncId(cids[i]);
                }
                String sql = "select _id from groups where sync_gid=?";
                cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                        new String[] { String.valueOf(group.getSyncId()) });
                if (cursor.moveToNext()) {
                    gid = cursor.getString(0);
                }
                // If no group has this sync id, nothing is deleted or inserted.
                if (!TextUtils.isEmpty(gid)) {
                    // All current members of the group are removed and then rewritten from the
                    // list.
                    String sql1 = "delete from relationship where group_id = '" + gid + "'";
                    dbHelper.getWritableDatabase().execSQL(sql1);
                    System.out.println("second for");
                    for (String _id : namecids) {
                        if (!TextUtils.isEmpty(_id)) {
                            System.out.println(group.getName() + ": " + _id);
                            // The positional insert relies on the relationship table's first
                            // column being the group id and the second the contact id.
                            String sql2 = "insert into relationship values(" + gid + "," + _id + ")";
                            dbHelper.getWritableDatabase().execSQL(sql2);
                        }
                    }
                }
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Deletes all relationships with a contact id.
     *
     * @return true the relationship was successfully deleted; false if failed
     */
    public boolean deleteRelationshipsOfContact(long contactId) {
        // Returns false for a contact that belonged to no group.
        return resolver.delete(RelationshipContract.relationshipUri, "contact_id = ?",
                new String[] {
                String.valueOf(contactId)
        }) > 0;
    }

    /**
     * Checks if there is a relationship between group and contact.
     *
     * @return true if a relationship was found, otherwise false
     */
    public boolean hasRelationship(long contactId, long groupId) {
        boolean result = false;
        Cursor cursor = resolver.query(RelationshipContract.relationshipUri, null,
                "contact_id = ? AND group_id = ?", new String[] {
                        String.valueOf(contactId), String.valueOf(groupId)
                }, null);
        if (null != cursor) {
            try {
                // moveToFirst is true exactly when at least one matching row exists.
                result = cursor.moveToFirst();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Deletes a relationship from the database.
     *
     * @return true if any row was removed
     */
    public boolean deleteRelationship(long contactId, long groupId) {
        // The argument order matches the selection: group id first, then contact id.
        return resolver.delete(RelationshipContract.relationshipUri,
                "group_id = ? AND contact_id = ?", new String[] {
                        String.valueOf(groupId), String.valueOf(contactId)
                }) > 0;
    }
}
