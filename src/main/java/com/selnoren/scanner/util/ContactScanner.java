/*
 * Background thread that counts contacts whose notes begin with "**" and how many of those notes
 * hold a time in the current week, then stores the totals on App. A first pass looks only at
 * contacts with a phone number whose display name ends with a space; if that finds none, a second
 * pass checks every contact with a phone number. Counts accumulate in one KokContactsSumup, which
 * is handed to App after the passes; a null cursor from either query skips that step.
 */
package com.selnoren.scanner.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.selnoren.scanner.App;

import java.io.Serializable;

public class ContactScanner extends Thread {
	private static final String TAG = ContactScanner.class.getSimpleName();

	private KokContactsSumup mContactsSumup;
	private ContentResolver mContentResolver;
	private App mApp;

	public ContactScanner(Activity activity) {

		// Lower the priority to do the background calculation.
		this.setPriority(Thread.MIN_PRIORITY);

		mContentResolver = activity.getContentResolver();
		mApp = (App) activity.getApplication();
		mContactsSumup = new KokContactsSumup();
	}

	private void analyseContactNotes(String contactId) {
		String selection = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE
				+ " = ?";
		String[] selectionArgs = { contactId,
				CommonDataKinds.Note.CONTENT_ITEM_TYPE };
		String[] projection = { CommonDataKinds.Note.NOTE };
		Cursor cursor = mContentResolver.query(Data.CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String note = cursor.getString(0);
				// The length check also keeps charAt(0) and charAt(1) in analyseNote within range.
				if (note != null && note.length() > 10) {
					analyseNote(note);
				}
			}
			cursor.close();
		}
	}

	private void analyseNote(String note) {
		if (note.charAt(0) == '*' && note.charAt(1) == '*') {
			mContactsSumup.TotalNumber++;
			// All asterisks are removed, not only the leading two, before the text is handed to
			// TimeUtil.isTimeInThisWeek.
			note = note.replace("*", "");
			if (TimeUtil.isTimeInThisWeek(note)) {
				mContactsSumup.NumberOfThisWeek++;
			}
		}
	}

	private void countKokContacts() {
		long startTime = System.currentTimeMillis();
		Cursor mCursor = getContacts();
		if (mCursor != null) {
			// count how many contacts are made using kok and total
			while (mCursor.moveToNext()) {
				// Column indices follow PROJECTION in getContacts: 0 is _ID, 1 is
				// HAS_PHONE_NUMBER, 2 is DISPLAY_NAME.
				String id = mCursor.getString(0);
				String name = mCursor.getString(2);
				int hasphone = mCursor.getInt(1);
				if (hasphone == 1) {
					// contact name is end with space
					if (name != null && name.endsWith(" ")) {
						analyseContactNotes(id);
					}
				}
			}
			mCursor.close();

			// if kok contacts is zero, try to find all contacts made by kok
			if (mContactsSumup.TotalNumber == 0) {
				mCursor = getContacts();
				if (mCursor == null) {
					return;
				}
				while (mCursor.moveToNext()) {
					String id = mCursor.getString(0);
					int hasphone = mCursor.getInt(1);
					if (hasphone == 1) {
						analyseContactNotes(id);
					}
				}
				mCursor.close();
			}
			mApp.setContactsSumup(mContactsSumup);
			L.d(TAG, "week:", mContactsSumup.NumberOfThisWeek,
					",total:", mContactsSumup.TotalNumber);
			L.d(TAG, System.currentTimeMillis() - startTime);
		}
	}

	private Cursor getContacts() {
		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;
		String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		String[] PROJECTION = { _ID, HAS_PHONE_NUMBER, DISPLAY_NAME };
		Cursor cursor = mContentResolver.query(CONTENT_URI, PROJECTION, null,
				null, null);
		return cursor;
	}

	@Override
	public void run() {
		countKokContacts();
	}

	public static class KokContactsSumup implements Serializable {
		private static final long serialVersionUID = 1L;
		public int TotalNumber;
		public int NumberOfThisWeek;

		public KokContactsSumup() {
		}

		public KokContactsSumup(int total, int thisweek) {
			this.TotalNumber = total;
			this.NumberOfThisWeek = thisweek;
		}

		/**
		 * Adds one to both the weekly and the total count.
		 */
		public void increment() {
			this.NumberOfThisWeek++;
			this.TotalNumber++;
		}
	}
}
