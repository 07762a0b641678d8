/*
 * Builds the content URIs for the cards collection and its sync, group, not-in-group and
 * outside-group paths, all under ContactProvider.AUTHORITY. Implementing BaseColumns supplies the
 * standard _ID and _COUNT column names.
 */
package com.selnoren.scanner.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CardUris implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContactProvider.AUTHORITY + "/cards");
    public static final Uri SYNC_URI = Uri.parse("content://" + ContactProvider.AUTHORITY + "/cards/sync");
    public static final Uri GROUP_URI = Uri.parse("content://"+ ContactProvider.AUTHORITY + "/cards/group");
    public static final Uri NOT_IN_GROUP_URI = Uri.parse("content://"+ ContactProvider.AUTHORITY + "/cards/not_in_group");
    public static final Uri OUTSIDE_GROUP_URI = Uri.parse("content://" + ContactProvider.AUTHORITY + "/cards/outside_group/#");
}
