/*
 * Keeps one summary row per contact in the search_index table and reads filtered, sorted contact
 * lists back from it. A lazily created process-wide instance holds the database helper.
 * updateContact turns a Contact into a summary and upserts it: a select on the contact id decides
 * between update and insert. search gets its SQL from SearchSqlBuilder and fills one
 * ContactSummary per cursor row, adding pinyin initials of name and company. It returns them in a
 * ContactList.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.selnoren.scanner.App;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactList;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PinyinConverter;

import java.util.ArrayList;

final class SearchIndexStore extends CursorHelper {
	private static SearchIndexStore instance = null;

	private ContactDbHelper db = null;

	private SearchIndexStore() {
		db = ContactDbHelper.getInstance(App.getInstance());
	}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static SearchIndexStore openDataStream() {
		if (instance == null)
			instance = new SearchIndexStore();
		return instance;
	}

	public static void updateContact(Contact contact) {
		openDataStream().upsert(ContactSummary.fromContact(contact));
	}

	/**
	 * Null summaries and ids below 1 are ignored, so no row is ever written under an invalid id.
	 */
	private void upsert(ContactSummary ref) {
		if (ref == null || ref.contactId < 1)
			return;

		ContentValues values = ref.toContentValues();

		if (exists(ref.contactId))
			db.getWritableDatabase().update("search_index", values,
					"contact_id = " + ref.contactId, null);
		else
			db.getWritableDatabase().insert("search_index", null, values);

	}

	/**
	 * The cursor is closed in the finally block even when the method returns true from inside the
	 * try.
	 */
	private boolean exists(long id) {
		Cursor cursor = null;
		try {
			cursor = db.getReadableDatabase().rawQuery(
					"select contact_id from " + "search_index"
							+ " where contact_id = " + id + ";", null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					return true;
			}
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	public ContactList search(SearchFilter req) {
		long ts = L.start();
		String cond = SearchSqlBuilder.buildQuery(req);

		Cursor cursor = null;
		ContactList result = new ContactList();
		ArrayList<ContactSummary> desert = new ArrayList<ContactSummary>();

		try {
			cursor = db.getReadableDatabase().rawQuery(cond, null);
			if (cursor == null) {
				// A null cursor yields a null result rather than an empty list, so callers must
				// handle both.
				return null;
			}

			while (cursor.moveToNext()) {
				ContactSummary contact = new ContactSummary();
				contact.name = getString2(cursor, "name");
				// An empty or null name becomes "", so the pinyin initial below never receives
				// null for the name.
				contact.name = TextUtils.isEmpty(contact.name) ? ""
						: contact.name;
				contact.companyPhonetic = getString2(cursor,
						"company_phonetic");
				contact.primaryPhone = getString2(cursor, "primary_phone");
				contact.namePhonetic = getString2(cursor, "name_phonetic");
				contact.content = getString2(cursor, "content");
				contact.province = getString2(cursor, "province");
				// Only non-negative group ids read sync_cid, because the negative-group query
				// selects a fixed column list without it.
				if (req.getGroupId() > -1)
					contact.syncId = getString2(cursor, "sync_cid");
				contact.email = getString2(cursor, "email");
				contact.thumbnail = getString2(cursor, "thumbnail");
				L.d("SearchResult", contact.thumbnail);
				contact.company = getString2(cursor, "company");
				contact.title = getString2(cursor, "title");
				contact.time = getLong(cursor, "time");
				// The id is read by position, so the first selected column of every query
				// SearchSqlBuilder builds must be the contact id.
				contact.contactId = cursor.getLong(0);
				// 为字母排序和索引生成做准备
				contact.companyPinyinInitial = PinyinConverter
						.getFirstCharPinyin(contact.company);
				contact.namePinyinInitial = PinyinConverter
						.getFirstCharPinyin(contact.name);

				desert.add(contact);

			}
		} finally {
			closeCursor(cursor);
		}
		result.setItems(desert);
		L.diff(ts, L.end());
		return result;
	}

}
