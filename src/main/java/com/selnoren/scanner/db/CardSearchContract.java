/*
 * Content URIs under ContactProvider.AUTHORITY for the card search paths, two of which end in a
 * '#' segment; the class also exposes the BaseColumns constants such as _ID.
 */
package com.selnoren.scanner.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class CardSearchContract  implements BaseColumns {
	public final static Uri searchUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/card_search");
	
	public final static Uri searchGroupUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/card_search_group/#");
	
	public final static Uri searchNoGroupUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/card_search_no_group");
	
	public final static Uri searchOutsideGroupUri = Uri.parse("content://"
			+ ContactProvider.AUTHORITY + "/card_search_outside_group/#");
}
