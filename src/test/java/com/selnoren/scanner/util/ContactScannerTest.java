/*
 * Checks that launching the start screen counts only the contact cards this app saved into system
 * contacts. A fake contacts provider is registered under the contacts authority, and then the
 * launcher activity is built. Because the test polls App's contacts summary after setup, the count
 * may arrive later than setup returns.
 */
package com.selnoren.scanner.util;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.selnoren.scanner.App;
import com.selnoren.scanner.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactScannerTest {

	/** The device's contacts: two cards this app saved (name ends with a space, note "**date**"). */
	public static class SystemContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's columns, so every row must match that column count:
			// three values for the contacts list and one for any other query.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				// Carl's name has no trailing space, so only Ann and Bob count, which gives the 2
				// asserted below.
				cursor.addRow(new Object[] { "1", 1, "Ann " });
				cursor.addRow(new Object[] { "2", 1, "Bob " });
				cursor.addRow(new Object[] { "3", 1, "Carl" });
			} else {
				// Every non-list query gets this one row dated today, which is why both saved
				// cards also count as this week's.
				cursor.addRow(new Object[] { "**" + TimeUtil.getCurrentDate() + "**" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void freshStore() {
		TestStore.reset();
	}

	@Test
	public void launcherCountsTheCardsSavedIntoSystemContacts() throws Exception {
		// Registering the provider must come before building the activity, because the activity's
		// startup is what reads contacts.
		Robolectric.setupContentProvider(SystemContacts.class, ContactsContract.AUTHORITY);
		Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// The wait is at most 100 × 20 ms, about two seconds; if the total stays 0, the assertions
		// fail.
		for (int i = 0; i < 100 && App.getInstance().getContactsSumup().TotalNumber == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(2, App.getInstance().getContactsSumup().TotalNumber);
		assertEquals(2, App.getInstance().getContactsSumup().NumberOfThisWeek);
	}
}
