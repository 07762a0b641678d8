/*
 * An email address with its type and label. It is rendered as row values for the app's data store
 * and for the system Email kind, and DataEntity turns either set into a provider operation.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import java.io.Serializable;

public class EmailData extends DataEntity<EmailData> implements Serializable
{
    /**
     * Written into mimetype_id to mark email rows in the app store.
     */
    public static final int MIMETYPE_ID = 1;
    public static final String COL_ADDRESS = Email.ADDRESS;
    public static final String COL_TYPE = Email.TYPE;
    public static final String COL_LABEL = Email.LABEL;

    private static final long serialVersionUID = 1L;

    private String mAddress;
    private int mType;
    private String mLabel;

    public EmailData(String address, int type, String label)
    {
        this.mAddress = address;
        this.mType = type;
        this.mLabel = label;
    }

    /**
     * Uses type 0, which in ContactsContract is TYPE_CUSTOM; a row of that type takes its
     * displayed text from the label column.
     */
    public EmailData(String address, String label)
    {
        this(address, 0, label);
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public int getType()
    {
        return mType;
    }

    public void setAddress(String address)
    {
        this.mAddress = address;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        // The app row tags the kind by number, while the system row below tags it by mimetype
        // string.
        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_ADDRESS, mAddress);
        values.put(COL_TYPE, mType);
        values.put(COL_LABEL, mLabel);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        // Follows the Email layout: DATA1 holds the address, DATA2 the type and DATA3 the label.
        // These are the same columns that COL_ADDRESS, COL_TYPE and COL_LABEL name, so both rows
        // share one layout.
        values.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA1, mAddress);
        values.put(ContactsContract.Data.DATA2, mType);
        values.put(ContactsContract.Data.DATA3, mLabel);

        return values;
    }
}
