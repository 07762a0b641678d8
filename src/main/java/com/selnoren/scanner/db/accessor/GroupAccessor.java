package com.selnoren.scanner.db.accessor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.db.GroupContract;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Utility class that stores and queries contact group data.
 *
 */
public class GroupAccessor extends CursorHelper {
	private ContentResolver resolver = null;
	private ContactDbHelper dbHelper = null;

	/**
	 * Constructs a <code>GroupAccessor</code> with the specified
	 * <code>ContentResolver</code>.
	 *
	 * @param resolver
	 *            a content resolver
	 */
	public GroupAccessor(ContentResolver resolver) {
		// A null resolver is rejected at construction, so later calls can use it without checks.
		if (null == resolver) {
			throw new IllegalArgumentException();
		}
		this.resolver = resolver;
		dbHelper = ContactDbHelper.getInstance(App.getInstance());
	}

	private boolean isGroupSynced(Long id) {
		Cursor cursor = null;
		// A missing row leaves synced true. As a result, markGroupModified treats an unknown id
		// like a synced group. The state is compared as the text "1".
		String sql = "select sync_state from groups where _id = '" + id + "'";
		boolean synced = true;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (cursor.moveToNext()) {
				synced = "1".equals(cursor.getString(0));
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return synced;
	}

	private ContactGroup queryGroup(String sql) {
		Cursor cursor = null;
		// When no row matches, an empty group is returned, never null.
		ContactGroup group = new ContactGroup();
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (cursor.moveToNext()) {
				// Columns are read by position from "select *", so this depends on the column
				// order of the groups table.
				group.setId(Long.parseLong(cursor.getString(0)));
				group.setName(cursor.getString(2));
				group.setDescription(cursor.getString(3));
				group.setPwd(cursor.getString(4));
				group.setCreatTime(Long.parseLong(cursor.getString(5)));
				group.setIsVisible(Integer.parseInt(cursor.getString(6)));
				group.setLastModifyTime(cursor.getLong(7));
				group.setSyncStatus(Integer.parseInt(cursor.getString(9)));
				group.setSyncGid(cursor.getString(12));
				group.setRevisionNumber(cursor.getInt(13));
			}
		} catch (NumberFormatException e) {
			L.e("GroupAccessor", "query: " + e.getLocalizedMessage());
		} finally {
			closeCursor(cursor);
		}
		return group;
	}

	/**
	 * Modifies the specified contact group in database.
	 *
	 * @param groupId
	 *            contact group id
	 * @param newName
	 *            new group name
	 * @return number of updated rows, or -2 if the name already exists
	 */
	public long renameGroup(long groupId, String newName) {
		// The name check covers every group, including this one, so renaming a group to its
		// current name returns -2.
		if (groupNameExists(newName)) {
			return -2L;
		} else {
			ContentValues values = new ContentValues();
			values.put("group_name", newName);
			return resolver.update(GroupContract.groupsUri, values, "_id = ?",
					new String[] { String.valueOf(groupId) });
		}
	}

	/**
	 * Adds a contact group to database.
	 *
	 * @param group
	 *            a <code>ContactGroup</code> object containing group data
	 * @return the row ID of the group inserted into database, -1, or -2 if the sync id already exists
	 */
	public long insertGroup(ContactGroup group) {
		// A group whose sync id already exists is not inserted and yields -2.
		if (groupExistsBySyncId(group)) {
			return -2L;
		} else {
			ContentValues values = new ContentValues();
			values.put("group_name", group.getName());
			values.put("group_create_date", System.currentTimeMillis());
			values.put("is_visible", 1);
			values.put("sync_account_id", App.getInstance().getAccountId());
			values.put("sync_gid", group.getSyncId());
			Uri resultUri = resolver.insert(GroupContract.groupsUri, values);
			long id = -1;
			try {
				// parseId throws if the insert gave no usable URI. The id then stays -1.
				id = ContentUris.parseId(resultUri); // return id
			} catch (Exception e) {
				L.e("GroupAccessor", e.toString());
			}
			return id;
		}
	}

	/**
	 * Adds a contact group simply by group name.
	 *
	 * @param name
	 *            group name
	 * @return the row ID of the group inserted into database, -1, or -2 if the name already exists
	 */
	public long insertGroupByName(String name) {
		if (groupNameExists(name)) {
			return -2L;
		} else {
			ContentValues values = new ContentValues();
			values.put("group_name", name);
			values.put("sync_gid", Contact.genSyncId());
			values.put("group_create_date", System.currentTimeMillis());
			values.put("is_visible", 1);
			values.put("sync_account_id", App.getInstance().getAccountId());
			Uri resultUri = resolver.insert(GroupContract.groupsUri, values);
			long id = -1;
			try {
				id = ContentUris.parseId(resultUri); // return id
			} catch (Exception e) {
				L.e("GroupAccessor", e.toString());
			}
			return id;
		}
	}

	public ContactGroup getGroup(Long id) {
		String sql = "select * from groups where _id = " + id;
		return queryGroup(sql);
	}

	public ArrayList<ContactGroup> getAllGroups() {
		ArrayList<ContactGroup> groupList = new ArrayList<ContactGroup>();
		// Sorted by name. Only id, name, description and create date are filled, so sync status
		// and sync id are left unset.
		String orderBy = "group_name";
		Cursor cursor = null;
		try {
			cursor = resolver.query(GroupContract.groupsUri, null, null, null, orderBy);
			if (null == cursor) {
				return groupList;
			}
			ContactGroup group = null;
			while (cursor.moveToNext() && !cursor.isAfterLast()) {
				group = new ContactGroup();
				group.setId(cursor.getLong(0));
				group.setName(cursor.getString(cursor
						.getColumnIndex("group_name")));
				group.setDescription(cursor.getString(cursor
						.getColumnIndex("group_desc")));
				group.setCreatTime(cursor.getLong(cursor
						.getColumnIndex("group_create_date")));
				groupList.add(group);
			}
		} finally {
			closeCursor(cursor);
		}
		return groupList;
	}

	public ArrayList<ContactGroup> getGroupsBySyncState(int state) {
		Cursor cursor = null;
		ArrayList<ContactGroup> changedGroup = new ArrayList<ContactGroup>();
		try {
			// Every group with sync_state above 0 is returned. The state argument only seeds the
			// revision numbers.
			String sql = "select _id from groups where sync_state > 0";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (null != cursor) {
				ContactGroup group = null;
				while (cursor.moveToNext()) {
					group = getGroup(Long.valueOf(cursor.getLong(0)));
					// Revisions run on from the argument. With state 5 and three groups, they get
					// 6, 7 and 8.
					state++;
					group.setRevisionNumber(state);
					group.setContacts(getGroupSyncContacts(group));
					changedGroup.add(group);
				}
			}
		} finally {
			closeCursor(cursor);
		}
		return changedGroup;
	}

	public boolean groupExists(long groupId) {
		boolean result = false;
		Cursor cursor = resolver
				.query(GroupContract.groupsUri, new String[] { "group_name" },
						"_id = " + groupId, null, null);
		if (null != cursor) {
			result = cursor.getCount() > 0;
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Gets the number of groups the specified contact belonging to.
	 *
	 * @param localCid
	 *            local contact id
	 */
	public int countGroupsOfContact(long localCid) {
		// Counts the relationship rows of one contact, that is, how many groups it belongs to.
		String sql = "select count(group_id) from relationship where contact_id = " + localCid;
		Cursor c = null;
		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (null != c && c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			closeCursor(c);
		}
		return 0;
	}

	/**
	 * Sets the sync_state field of the specified group to 3, unless its
	 * sync_state is 1 or the group is not found.
	 *
	 * @param id
	 *            the group id
	 *
	 * @return number of affected group rows in database
	 */
	public int markGroupModified(Long id) {
		Cursor cursor = null;
		if (isGroupSynced(id)) {
			return 0;
		}
		// The id is bound as text in the statement.
		ContentValues values = new ContentValues();
		values.put("sync_state", 3);
		try {
			return dbHelper.getWritableDatabase().update("groups", values, "_id = ?",
					new String[] { String.valueOf(id) });
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Gets a group id by its name
	 *
	 * @param name
	 *            name of the group to search for
	 * @return group id
	 */
	public long getGroupIdByName(String name) {
		String sql = "select _id from groups where group_name = ?";
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(name) });
			// -1 when no group has this name.
			long id = -1;
			if (cursor.moveToNext()) {
				id = cursor.getLong(0);
			}
			return id;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Gets all contacts within a group.
	 *
	 * @param contactGroup
	 *            a group to look up for
	 * @return contact sync ids in the specified group
	 */
	public String[] getGroupSyncContacts(ContactGroup contactGroup) {
		String sql = "select sync_cid from relationship r inner join contacts c on r.contact_id = c._id where r.group_id = "
				+ contactGroup.getId();
		ArrayList<String> cidArrayList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					cidArrayList.add(cursor.getString(0));
				}
			} else {
				return null;
			}
		} finally {
			closeCursor(cursor);
		}
		String[] contacts = null;
		if (!ArrayUtils.isEmpty(cidArrayList)) {
			// Sync ids come back sorted ascending. No members gives null, not an empty array.
			Collections.sort(cidArrayList);
			contacts = cidArrayList.toArray(new String[cidArrayList.size()]);
		}
		return contacts;
	}

	public ArrayPair<Integer, String> getGroupsOfContact(long cid) {
		Cursor cursor = null;
		try {
			// Ids and names share index order, so first[i] and second[i] describe the same group.
			// A contact in no group gives two empty arrays.
			String sql = "select _id ,group_name from groups where _id in " + "("
					+ "select group_id from relationship where contact_id = " + cid + ");";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (null == cursor)
				return null;
            ArrayList<Integer> groupIds = new ArrayList<Integer>();
			ArrayList<String> groupNames = new ArrayList<String>();
			while (cursor.moveToNext()) {
				groupIds.add(cursor.getInt(0));
				groupNames.add(cursor.getString(1));
			}
			Integer[] gids = groupIds.toArray(new Integer[groupIds.size()]);
			String[] gnames = groupNames.toArray(new String[groupNames.size()]);
			ArrayPair<Integer, String> result = new ArrayPair<Integer, String>();
			result.first = gids;
			result.second = gnames;
			return result;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Checks if the specified group entry already exists with its group sync id.
	 *
	 * @param g
	 *            group to check
	 */
	public boolean groupExistsBySyncId(ContactGroup g) {
		Cursor cursor = null;
		try {
			String sql = "select * from groups where sync_gid = ?";
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(g.getSyncId()) });
			return (null != cursor && cursor.getCount() > 0);
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Checks if the specified group name already exists in table.
	 */
	public boolean groupNameExists(String groupName) {
		boolean result = false;
		Cursor cursor = resolver.query(GroupContract.groupsUri,
				new String[] { "group_name" },
				"group_name = ?", new String[] { groupName }, null);
		if (null != cursor) {
			result = cursor.getCount() > 0;
		}
		closeCursor(cursor);
		return result;
	}

	/**
	 * Marks the specified group as being deleted.
	 *
	 * @param gid
	 *            group sync id
	 */
	public int markGroupDeleted(String gid) {
		String sql = "update groups set sync_state = 2 where sync_gid = ?";
		// The update runs only because getCount steps the cursor.
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(gid) });
		try {
			return cursor.getCount();
		} finally {
			closeCursor(cursor);
		}
	}

	public int deleteGroup(ContactGroup group) {
		return resolver.delete(GroupContract.groupsUri, "sync_gid = ?",
				new String[] { String.valueOf(group.getSyncId()) });
	}

	public int removeGroup(ContactGroup group) {
		Cursor cursor = null, c2 = null;
        // Two deletes run in turn, first by sync id and then by name, and their cursor counts are
        // added together.
        String sql = "delete from groups where sync_gid = ?";
		try {
			cursor = dbHelper.getWritableDatabase().rawQuery(sql,
					new String[] { String.valueOf(group.getSyncId()) });
			int count = cursor.getCount();
			String sql2 = "delete from groups where group_name = ?";
			c2 = dbHelper.getWritableDatabase().rawQuery(sql2,
					new String[] { String.valueOf(group.getName()) });
			count += c2.getCount();
			return count;
		} finally {
			closeCursor(cursor);
			closeCursor(c2);
		}
	}

	public void updateGroupSyncState(ContactGroup group) {
		// Status and revision number are put into the SQL as numbers; only the sync id is bound.
		String sql = "update groups set sync_state = " + group.getSyncStatus()
				+ " ,sync_version=" + group.getRevisionNumber() + " where sync_gid=?";
		dbHelper.getWritableDatabase().execSQL(sql, new Object[] { String.valueOf(group.getSyncId()) });
	}
}
