package com.selnoren.scanner.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ContactsData implements BaseColumns {
	/**
	 * Content URI for the contacts_data table under the provider authority.
	 */
	public final static Uri CONTACTS_DATA_URI = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/contacts_data");
}
