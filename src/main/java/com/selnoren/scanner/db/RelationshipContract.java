/*
 * The content URI for the relationship path under ContactProvider.AUTHORITY, plus BaseColumns
 * constants.
 */
package com.selnoren.scanner.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RelationshipContract implements BaseColumns {
	public final static Uri relationshipUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/relationship");
}
