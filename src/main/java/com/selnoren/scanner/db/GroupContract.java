/*
 * Content URIs under ContactProvider.AUTHORITY for the groups path and its sync subpath, plus
 * BaseColumns constants.
 */
package com.selnoren.scanner.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupContract implements BaseColumns {
	public final static Uri groupsUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/groups");
	
	public final static Uri syncGroupsUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/groups/sync");
}
