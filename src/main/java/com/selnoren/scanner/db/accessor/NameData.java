/*
 * A contact's display name, kept as a single column. The app's data store gets it under the
 * StructuredName display-name column, and the system table gets it as the StructuredName row. The
 * class holds only the display name, so the other COL_ constants only name further StructuredName
 * columns, and neither builder here writes them.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.Serializable;

public class NameData extends DataEntity<NameData> implements Serializable
{
    /**
     * Written into mimetype_id to mark name rows in the app store.
     */
    public static final int MIMETYPE_ID = 7;
    public static final String COL_DISPLAY_NAME = StructuredName.DISPLAY_NAME;
    public static final String COL_GIVEN_NAME = StructuredName.GIVEN_NAME;
    public static final String COL_FAMILY_NAME = StructuredName.FAMILY_NAME;
    public static final String COL_PREFIX = StructuredName.PREFIX;
    public static final String COL_MIDDLE_NAME = StructuredName.MIDDLE_NAME;
    public static final String COL_SUFFIX = StructuredName.SUFFIX;
    public static final String COL_PHONETIC_GIVEN_NAME = StructuredName.PHONETIC_GIVEN_NAME;
    public static final String COL_PHONETIC_MIDDLE_NAME = StructuredName.PHONETIC_MIDDLE_NAME;
    public static final String COL_PHONETIC_FAMILY_NAME = StructuredName.PHONETIC_FAMILY_NAME;

    private static final long serialVersionUID = 1L;

    private String mDisplayName;

    public NameData(String displayName)
    {
        this.mDisplayName = displayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public void setDisplayName(String displayName)
    {
        this.mDisplayName = displayName;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        // The app row stores the name unchanged, with no trailing space.
        values.put(COL_DISPLAY_NAME, mDisplayName);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // DATA1 is StructuredName.DISPLAY_NAME. A space is appended, so "Ann" is stored as "Ann "
        // and a null name becomes the text "null ".
        values.put(ContactsContract.Data.DATA1, mDisplayName + " ");

        return values;
    }
}
